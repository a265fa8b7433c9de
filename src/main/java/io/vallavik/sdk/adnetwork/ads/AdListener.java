package io.vallavik.sdk.adnetwork.ads;

import android.net.Uri;

import androidx.annotation.Keep;

@Keep
public interface AdListener {

    @Keep
    boolean callToActionPerformed(Uri uri);

    void onAdLoaded(int unitId);

    void onAdFailedToLoad(int unitId, String reason);

    /**
     * Returning true makes AdView open the link in an external activity; navigation inside the ad
     * WebView is cancelled either way.
     */
    @Keep
    boolean shouldOverrideOnAdClicked(final BaseAdView view,
                                      final Uri adClickedUri);

    /**
     * Fallback bodies for implementers; both return true, so delegating here lets AdView open
     * clicked links itself.
     */
    final class DefaultImpls {

        @Keep
        public static boolean callToActionPerformed(AdListener listener, Uri uri) {
            return true;
        }

        @Keep
        public static boolean shouldOverrideOnAdClicked(AdListener baseAdView, final BaseAdView view, final Uri adClickedUri){
            return true;
        }

    }

}
