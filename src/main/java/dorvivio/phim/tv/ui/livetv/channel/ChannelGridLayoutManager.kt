/*
 * Two-column vertical grid for the channel list of a LiveTvChannelFragment. It shares the
 * fragment's pendingHighlight flag and the stored coachmark display count, and uses them to
 * decide, once per flag reset, whether to run the hint.
 */
package dorvivio.phim.tv.ui.livetv.channel

import android.content.Context
import android.os.Handler
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.livetv.callbacks.ViewActionRunnable
import app.livetv.LiveTvChannelFragment
import dorvivio.phim.tv.R

class ChannelGridLayoutManager(private val fragment: LiveTvChannelFragment, context: Context) :
    GridLayoutManager(context, 2, RecyclerView.VERTICAL, false) {

    // After the first non-empty layout, scrolls to the top and schedules the channel hint
    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        if (state != null) {
            // pendingHighlight is set before the remaining checks, so a layout that fails them
            // (count at limit, view missing, no children) still uses up this attempt.
            if (state.itemCount > 0 && !fragment.pendingHighlight) {
                fragment.pendingHighlight = true
                // The display count caps the hint at two showings. It is incremented only when the list
                // already has children.
                if (fragment.preferenceStorage.configLiveTVCoachmarkDisplayTimes < 2) {
                    if (fragment.view?.findViewById<RecyclerView>(R.id.rvChannel) != null) {
                        val recyclerView =
                            fragment.view?.findViewById<RecyclerView>(R.id.rvChannel)!!
                        if (recyclerView.childCount > 0) {
                            fragment.view?.findViewById<RecyclerView>(R.id.rvChannel)
                                ?.scrollToPosition(0)
                            // For example, a stored count of 1 becomes 2 here, so no later layout
                            // passes the check above.
                            fragment.preferenceStorage.configLiveTVCoachmarkDisplayTimes =
                                fragment.preferenceStorage.configLiveTVCoachmarkDisplayTimes + 1
                            // Handler() binds to the looper of the calling thread, the main thread
                            // during layout, and the 500 ms delay runs the runnable after this
                            // layout pass.
                            Handler().postDelayed(ViewActionRunnable(fragment), 500)
                        }
                    }
                }
            }
        }
    }
}
