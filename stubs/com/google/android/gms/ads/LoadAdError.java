// Stand-in for the Google Mobile Ads SDK (not served from Maven Central): every load answers no fill.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The answer every stand-in load gives. */
    static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.", "com.google.android.gms.ads");
    }

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
