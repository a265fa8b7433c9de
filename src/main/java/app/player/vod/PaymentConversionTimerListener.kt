/*
 * Reacts to a countdown timer. Ticks are ignored, and on finish the intro countdown is reset.
 * Unless an ad is playing, the payment conversion banner then slides out to the left and its
 * bottom spacer is hidden.
 */
package app.player.vod

import androidx.appcompat.widget.AppCompatTextView
import app.ui.hide
import app.ui.slideOutLeft
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.player.TimerCountDownLifecycle
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class PaymentConversionTimerListener(
    private val fragment: VideoPlayerVodFragment
) : TimerCountDownLifecycle.TickListener {
    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        fragment.resetIntroCountdown()
        // While an ad plays the banner and spacer are left as they are; only the countdown reset
        // happens.
        if (!fragment.isAdPlaying) {
            val tvPaymentConversion =
                fragment.findCachedViewById(R.id.tv_payment_conversion) as AppCompatTextView?
            // The payment conversion banner is only dismissed when it has text
            if (!tvPaymentConversion?.text.isNullOrEmpty()) {
                (fragment.findCachedViewById(R.id.tv_payment_conversion) as AppCompatTextView?)
                    ?.slideOutLeft()
                fragment.findCachedViewById(R.id.vSpaceBottomTvodPaymentConversation)
                    ?.hide()
            }
        }
    }
}
