/*
 * Sends a default Ad Manager request through an AdLoader that the caller has already configured;
 * that loader's own listeners receive the outcome.
 */
package app.ads.loader;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

public final class AdManagerLoader {
    public static void requestAd(AdLoader adLoader) {
        adLoader.loadAd(new AdManagerAdRequest.Builder().build());
    }
}
