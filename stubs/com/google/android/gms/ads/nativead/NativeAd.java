// Stand-in for the Google Mobile Ads SDK (not served from Maven Central): every load answers no fill.
// The stand-in never creates a NativeAd, so its methods stay abstract.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract void destroy();
}
