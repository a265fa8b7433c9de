package io.vallavik.sdk.adnetwork.ads;

import android.net.Uri;

import androidx.annotation.Keep;

@Keep
public interface AdListener {

    /** true lets the SDK open the link itself. */
    @Keep
    default boolean callToActionPerformed(Uri uri) {
        return true;
    }

    void onAdLoaded(int unitId);

    void onAdFailedToLoad(int unitId, String reason);

    /**
     * Returning true makes AdView open the link in an external activity; navigation inside the ad
     * WebView is cancelled either way. By default every clicked link is opened.
     */
    @Keep
    default boolean shouldOverrideOnAdClicked(final BaseAdView view,
                                              final Uri adClickedUri) {
        return true;
    }

}
