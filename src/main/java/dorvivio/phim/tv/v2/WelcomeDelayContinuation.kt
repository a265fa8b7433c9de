/*
 * Loads a welcome interstitial ad for the activity after a delay. It picks the ad unit tag by
 * welcome position and the loader by the configured ad type.
 */
package dorvivio.phim.tv.v2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun DorviVioActivity.showWelcomeAdsAfterDelay(scope: CoroutineScope, delayMillis: Long, adsPosition: String) {
    // A zero or negative delay skips the wait and launches straight away.
    if (delayMillis > 0L) delay(delayMillis)

    scope.launch {
        // Ngoài video intro, chờ thêm 1 giây trước khi tải quảng cáo.
        if (adsPosition != "WELCOME_VIDEO_INTRO") kotlinx.coroutines.delay(1000L)

        val outStream = outStreamAds
        outStream.resolveAdConfig()
        // Loads only when nothing is loading and at least one of the two interstitial slots is
        // empty.
        if ((!outStream.isLoading && outStream.interstitialAd == null) ||
            (!outStream.isLoading && outStream.vallaVikInterstitialAd == null)
        ) {
            // Set before the load starts, so a call made while it is true skips loading.
            outStream.isLoading = true
            // Vị trí không khớp thì giữ nguyên adTag hiện có.
            when (adsPosition) {
                "WELCOME_OPEN_APP" -> outStream.adTag = outStream.config?.id_welcome_open_app.orEmpty()
                "WELCOME_MAIN_MENU" -> outStream.adTag = outStream.config?.id_welcome_main_menu.orEmpty()
                "WELCOME_VIDEO_INTRO" -> outStream.adTag = outStream.config?.id_welcome_video_intro.orEmpty()
            }
            if (outStream.adType == "ADS_MOBS") {
                outStream.loadInterstitialAd(this@showWelcomeAdsAfterDelay, outStream.adTag)
            } else if (outStream.adType == "ADS_MANAGER") {
                outStream.loadInterstitialAdGAM(this@showWelcomeAdsAfterDelay, outStream.adTag)
            }
        }
        // Cancels this launched coroutine's own job once the load call returns.
        cancel()
    }
}
