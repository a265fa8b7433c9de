/*
 * Waits 400 ms on the fragment's main-thread lifecycle scope, then shrinks the banner holder to 90
 * dp and hides the action-now text. If the home section list is present, it repeatedly asks the
 * view model to load the sections between the first and last visible adapter positions.
 */
package submenu

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import app.ui.hide
import app.util.dpToPx
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.customview.TouchyRecyclerView
import dorvivio.phim.tv.R.id as ViewIds

class RibbonRefreshLauncher(private val fragment: SubMenuChildFragment) : () -> Unit {
    override fun invoke() {
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            delay(400)
            launch {
                val target = fragment.findBannerHolder()?.itemView
                if (target != null) {
                    val layoutParams = target.layoutParams
                    // The dp value is converted with requireContext, so the fragment must still be
                    // attached when this runs.
                    layoutParams.height = dpToPx(90F, fragment.requireContext()).toInt()
                    target.layoutParams = layoutParams

                    fragment.view?.findViewById<TextView>(ViewIds.tvActionNow)?.hide()
                }

                if (fragment.view
                        ?.findViewById<TouchyRecyclerView>(ViewIds.rv_home_section) != null
                ) {
                    // Reload the visible sections three times, waiting 600 ms before each
                    var index = 0
                    while (true) {
                        // The check comes before the increment, so the body runs for index 0, 1
                        // and 2 before cancel ends the coroutine.
                        if (index >= 3) {
                            cancel()
                            break
                        }

                        index++
                        delay(600)

                        // Without a layout manager the position falls back to NO_POSITION, which
                        // is passed to getSectionId as it is.
                        val first = fragment.linearLayoutManager?.findFirstVisibleItemPosition()
                            ?: RecyclerView.NO_POSITION

                        val last = fragment.linearLayoutManager?.findLastVisibleItemPosition()
                            ?: RecyclerView.NO_POSITION
                        fragment.subMenuViewModel.loadSectionsBetween(
                            startKey = fragment.homeSectionAdapter?.getSectionId(
                                first
                            ),
                            endKey = fragment.homeSectionAdapter?.getSectionId(
                                last
                            )
                        )
                    }
                } else {
                    // Without the section list there is nothing to reload, so the inner coroutine
                    // ends at once.
                    cancel()
                }
            }
        }
    }
}
