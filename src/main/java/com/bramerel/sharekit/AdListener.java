package com.bramerel.sharekit;

/**
 * Told when the user taps a native ad that AdmobAds shows, so the screen can reload its ad when the
 * user comes back.
 */
public interface AdListener {
    void onAdClicked();
}
