package callback

import android.widget.TextView
import app.zaltevan.game.ZalteVanGameFragment
import dorvivio.phim.tv.R
import dorvivio.phim.tv.features.zaltevan.customview.CountdownView
import dorvivio.phim.tv.shared.models.zaltevan_game.CountDownQuestion
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

/**
 * One tick (a millisecond) of a quiz countdown started by GameEventTask: the shared remaining time
 * goes down by one and is shown in whole seconds and on the countdown bar. A CountDownQuestion
 * drives the wait for the next question, whose holder carries 10 s more than the time shown;
 * any other question drives the answer time.
 */
class BillingPurchaseCallback(
    private val currentTime: Ref.IntRef,
    private val fragment: ZalteVanGameFragment,
    private val question: Any?,
) : Consumer<Long> {
    override fun accept(tick: Long) {
        if (currentTime.element > 0) currentTime.element -= 1
        if (question is CountDownQuestion) {
            val shown = (currentTime.element - COUNTDOWN_MARGIN_MS).coerceAtLeast(0)
            (fragment.findCachedViewById(R.id.tv_count_down_time) as TextView?)?.text = (shown / 1000).toString()
            (fragment.findCachedViewById(R.id.countdown_process) as CountdownView?)?.setProgress(shown.toFloat())
        } else {
            val shown = currentTime.element
            (fragment.findCachedViewById(R.id.tv_answer_time) as TextView?)?.text = (shown / 1000).toString()
            (fragment.findCachedViewById(R.id.process_answer_time) as CountdownView?)?.setProgress(shown.toFloat())
        }
    }

    companion object {
        const val COUNTDOWN_MARGIN_MS = 10000
    }
}
