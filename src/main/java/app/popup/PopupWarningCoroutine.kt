/*
 * Resizes a popup's logo, after an optional delay, to fit the measured shape of its parent layout
 * and the screen orientation. start suspends for the delay in the caller's coroutine, then
 * launches a coroutine in the given scope that reads views from the popup's cache. That coroutine
 * clears the logo's margins and sets its size and vertical offset, in one of two size sets. For
 * the smaller set it also fixes the parent's width. It then writes the layout params back and
 * cancels itself.
 */
package app.popup

import android.content.res.Configuration
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.bytes.NavigationUtils
import dorvivio.phim.tv.R

class PopupWarningCoroutine
    (
        private val delayMillis: Long,
        private val popup: PopupDialogFragment,
    ) {

    suspend fun start(scope: CoroutineScope) {
        // A delay of zero or less skips suspending entirely.
        if (delayMillis > 0) delay(delayMillis)
        scope.launch {
            // A missing view counts as 0; before layout, measured sizes are also 0.
            val cardMimimumWidth = popup.getCachedView(R.id.layoutParent)?.measuredWidth ?: 0
            val cardHeight = popup.getCachedView(R.id.layoutParent)?.measuredHeight ?: 0
            // cardWidth equals the width only when the width is not greater than the height. For
            // example, 1080 by 1920 gives 1080, which selects the first branch unless in
            // landscape. 1920 by 1080 gives 1080, which differs from 1920 and selects the else
            // branch.
            val cardWidth = Math.min(
                cardMimimumWidth,
                cardHeight,
            )
            // A cached view of another type throws ClassCastException, because this cast only
            // allows null.
            val ivLogo =
                popup.getCachedView(R.id.ivLogo) as AppCompatImageView?

            val ivLogoLayoutParams =
                ivLogo?.layoutParams as? RelativeLayout.LayoutParams
            // When the logo is missing or not inside a RelativeLayout, none of the resizing
            // happens.
            if (ivLogoLayoutParams != null) {
                // Margins are zeroed so only the set size and translation place the logo.
                ivLogoLayoutParams.setMargins(0, 0, 0, 0)

                val isLandscape = popup.resources.configuration.orientation ==
                    Configuration.ORIENTATION_LANDSCAPE
                // Larger logo when the parent is at most as wide as it is tall and not in landscape
                if (cardWidth == cardMimimumWidth && !isLandscape) {
                    // The large set is 190 by 135 dp with a 20 dp downward shift, converted to
                    // pixels and truncated by toInt.
                    ivLogoLayoutParams.width =
                        (popup.getCachedView(R.id.ivLogo) as AppCompatImageView).context.let {
                            NavigationUtils.dpToPx(
                                190f,
                                it,
                            )
                        }.toInt()
                    ivLogoLayoutParams.height =
                        (popup.getCachedView(R.id.ivLogo) as AppCompatImageView).context.let {
                            NavigationUtils.dpToPx(
                                135f,
                                it,
                            )
                        }.toInt()

                    (popup.getCachedView(R.id.ivLogo) as AppCompatImageView?)?.translationY =
                        (popup.getCachedView(R.id.ivLogo) as AppCompatImageView).context.let {
                            NavigationUtils.dpToPx(
                                20f,
                                it,
                            )
                        }
                } else {
                    // The small set is 112 by 80 dp with a 10 dp shift, and the parent layout is
                    // also fixed at 420 dp wide.
                    ivLogoLayoutParams.width =
                        (popup.getCachedView(R.id.ivLogo) as AppCompatImageView).context.let {
                            NavigationUtils.dpToPx(
                                112f,
                                it,
                            )
                        }.toInt()
                    ivLogoLayoutParams.height =
                        (popup.getCachedView(R.id.ivLogo) as AppCompatImageView).context.let {
                            NavigationUtils.dpToPx(
                                80f,
                                it,
                            )
                        }.toInt()

                    (popup.getCachedView(R.id.ivLogo) as AppCompatImageView?)?.translationY =
                        (popup.getCachedView(R.id.ivLogo) as AppCompatImageView).context.let {
                            NavigationUtils.dpToPx(
                                10f,
                                it,
                            )
                        }

                    (popup.getCachedView(R.id.layoutParent))?.layoutParams?.width =
                        (popup.getCachedView(R.id.ivLogo) as AppCompatImageView).context.let {
                            NavigationUtils.dpToPx(
                                420f,
                                it,
                            )
                        }.toInt()
                }
            }

            (popup.getCachedView(R.id.ivLogo) as AppCompatImageView?)?.layoutParams =
                ivLogoLayoutParams

            // Cancels only this launched coroutine's job, not the scope passed to start, and
            // nothing follows it.
            cancel()
        }
    }
}
