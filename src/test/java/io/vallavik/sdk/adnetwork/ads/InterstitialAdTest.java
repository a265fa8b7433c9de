/*
 * Shows an interstitial ad on a freshly set-up Robolectric activity without loading it first, then
 * checks that the failure arrives through the full-screen content callback as a message rather
 * than as a thrown exception.
 */
package io.vallavik.sdk.adnetwork.ads;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Showing the full-screen ad. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    /**
     * Written only by the failed-to-show callback; it stays null if that callback never fires.
     */
    private String failedToShow;

    /** Shown before its WebView was handed over: the show fails through the callback, the app goes on. */
    @Test
    public void showingBeforeTheWebViewIsReadyReportsAFailureToShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setFullScreenContentCallback(new InterstitialAd.FullScreenContentCallback() {
            @Override public void onAdClicked() {}
            @Override public void onAdDismissedFullScreenContent() {}
            @Override public void onAdFailedToShowFullScreenContent(String message) { failedToShow = message; }
            @Override public void onAdImpression() {}
            @Override public void onAdShowedFullScreenContent() {}
        });

        // No load happens first, so the ad has no WebView to place when shown.
        ad.show(activity);

        // String.valueOf keeps the assertion's message readable, printing "null" when no failure
        // was reported.
        assertTrue(String.valueOf(failedToShow), failedToShow != null && failedToShow.contains("null child view"));
    }
}
