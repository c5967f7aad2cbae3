package com.bramerel.sharekit;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Loads one native ad for an ad unit and shows it in a container: at once when it loads
 * (refreshAd), or later when the caller asks (refreshAdLang_second, refreshAd_dialog). With no fill
 * the containers stay empty.
 */
public class AdmobAds {
    private final Context context;
    private final String adUnitId;
    private LinearLayout container;
    private AdListener adListener;
    private NativeAd nativeAd;

    public AdmobAds(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public AdmobAds(Context context, LinearLayout container, String adUnitId, AdListener adListener) {
        this(context, adUnitId);
        this.container = container;
        this.adListener = adListener;
    }

    /** Loads an ad and shows it in the container as soon as it arrives. */
    public void refreshAd() {
        load(true);
    }

    /** Loads an ad and keeps it until displayAdmobAdOnLoad_Lang shows it. */
    public void refreshAdLang_second() {
        load(false);
    }

    public void displayAdmobAdOnLoad_Lang() {
        show(container);
    }

    /** Loads an ad for the exit dialog; true when one is ready to show there now. */
    public boolean refreshAd_dialog() {
        if (nativeAd == null) {
            load(false);
        }
        return nativeAd != null;
    }

    public void displayAdmobAdOnLoad_Dialog(LinearLayout dialogContainer) {
        show(dialogContainer);
    }

    private void load(boolean showOnLoad) {
        new AdLoader.Builder(context, adUnitId)
                .forNativeAd(ad -> {
                    nativeAd = ad;
                    if (showOnLoad) {
                        show(container);
                    }
                })
                .withAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        nativeAd = null;
                    }

                    @Override
                    public void onAdClicked() {
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    private void show(ViewGroup target) {
        if (nativeAd == null || target == null) {
            return;
        }
        NativeAdView adView = new NativeAdView(context);
        TextView headline = new TextView(context);
        headline.setText(nativeAd.getHeadline());
        adView.addView(headline);
        adView.setHeadlineView(headline);
        adView.setNativeAd(nativeAd);
        target.removeAllViews();
        target.addView(adView);
    }
}
