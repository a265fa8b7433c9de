package livetv

import androidx.fragment.app.Fragment
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponse
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem

/** The schedule ribbons of a channel; each emitted response replaces the shown ones. */
class ScheduleFragment : Fragment() {
    val schedules: ArrayList<RibbonResponseItem> = ArrayList()

    fun showSchedules(response: RibbonResponse) {
        schedules.clear()
        schedules.addAll(response)
    }
}
