/*
 * Google Mobile Ads listener that reloads OpenActivity's shared interstitialAd with a new, empty
 * AdRequest each time the shown ad closes. The activity must have created interstitialAd before
 * any close event arrives.
 */
package unnamed;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.telbevia.android.OpenActivity;

/**
 * Loads the next interstitial once the shown one is closed, so one is ready for the next pick.
 */
public class InterstitialAdListener extends AdListener {

    private final OpenActivity activity;

    public InterstitialAdListener(OpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
