/*
 * Native ad callback for OpenActivity. On load it inflates native_ad_layout, swaps it in for
 * whatever the container held, and passes the ad and the new view to
 * OpenActivity.populateNativeAdView to fill in. Errors, clicks and impressions are ignored.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.telbevia.android.OpenActivity;
import com.telbevia.android.R;

/**
 * Shows a loaded native ad in OpenActivity's nativeAdContainer; without an ad the container stays
 * empty.
 */
public class NativeAdListener implements AdListener {

    private final OpenActivity activity;

    public NativeAdListener(OpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
        LinearLayout container = (LinearLayout) activity.findViewById(R.id.nativeAdContainer);
        // Inflating with the container as parent but attachToRoot false gives the view
        // LinearLayout parameters without adding it yet, so the removeAllViews that follows cannot
        // drop it.
        View adView = activity.inflater.inflate(R.layout.native_ad_layout, container, false);
        container.removeAllViews();
        container.addView(adView);
        OpenActivity.populateNativeAdView((NativeAd) ad, adView, activity);
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
