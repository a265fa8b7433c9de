/*
 * Waits for an optional delay, then launches a coroutine in the given scope that resizes the
 * fragment's global banner. The banner takes the screen width minus a 32dp margin, and its height
 * keeps a fixed 344:287 width-to-height ratio. The tooltip container is used only for its context.
 */
package payment.ui

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.bytes.NavigationUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.payment.NewPaymentFragment

class DelayedLayoutCoroutine(
    private val delay: Long,
    private val screenWidth: Int,
    private val tooltipContainer: ConstraintLayout,
    private val fragment: NewPaymentFragment
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // A zero or negative delay skips the wait, and the launch follows at once.
        if (delay > 0) kotlinx.coroutines.delay(delay)
        scope.launch {
            val marginPx = NavigationUtils.dpToPx(32f, tooltipContainer.context).toInt()
            val bannerWidth = screenWidth - marginPx
            // Integer math truncates the result; for example, a banner width of 996 gives 996 *
            // 287 / 344 = 830.
            val bannerHeight = bannerWidth * 287 / 344
            
            // If the fragment has no view or the banner is missing, each safe call below does
            // nothing and no layout change happens.
            val banner = fragment.view?.findViewById<ImageView?>(R.id.ivBannerGlobal)
            val lp = banner?.layoutParams
            lp?.width = bannerWidth
            lp?.height = bannerHeight
            lp?.let { banner?.layoutParams = it }

            cancel()
        }
    }
}
