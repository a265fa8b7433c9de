package app.player.sheets

import android.view.View
import androidx.core.widget.NestedScrollView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import dorvivio.phim.tv.R

class ScrollDelayCoroutine(private val delayTime: Long, private val sheet: ReportBottomSheet) :
    Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /** The form that ActionRunnable hands to BuildersKt.launch as the coroutine's block. */
    constructor(delayTime: Long, completion: Continuation<*>?, sheet: ReportBottomSheet) : this(delayTime, sheet)

    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? =
        suspend { execute(scope) }.startCoroutineUninterceptedOrReturn(completion)

    // Waits for the delay, then scrolls the sheet's content down and cancels the launched scope
    suspend fun execute(mainScope: CoroutineScope) {
        // A zero or negative delayTime skips the wait entirely.
        if (delayTime > 0L) {
            delay(delayTime)
        }
        // execute returns once this is launched and does not wait for the scroll to run.
        mainScope.launch {
            sheet.run {
                view?.findViewById<NestedScrollView>(R.id.nestedScrollView)?.fullScroll(
                    View.FOCUS_DOWN
                )
            }
            cancel()
        }
    }
}
