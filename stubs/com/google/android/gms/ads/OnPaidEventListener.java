// Stand-in for the Google Mobile Ads SDK (not served from Maven Central): every load answers no fill.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
