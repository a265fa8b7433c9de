package app.caltetro

import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import app.activity.CalteTroMultiHandler
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.models.ribbon.details.Images
import dorvivio.phim.tv.shared.models.tvod.RemindContentType
import dorvivio.phim.tv.shared.models.tvod.TvodRemind
import dorvivio.phim.tv.v2.DorviVioActivity

/**
 * The signed-in user's TVOD reminders at start (ActivityViewModel.checkTvodExpiry publishes them on
 * genericLiveData): the dialog of the rented and pre-ordered titles. A tap on a title opens it
 * (RemindClickListener); watch opens the rented list and close only closes (CalteTroMultiHandler).
 */
class TvodRemindObserver(private val activity: DorviVioActivity) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val reminds = (value as? List<*>)?.filterIsInstance<TvodRemind>()
        val host = activity.supportFragmentManager.primaryNavigationFragment ?: return
        if (reminds.isNullOrEmpty() || host.childFragmentManager.findFragmentByTag(TAG) != null) return
        val items = ArrayList(reminds.map { it.toDetailsItem() })
        val dialog = CalteTroDialog()
        dialog.arguments = bundleOf("DETAIL_ITEMS" to items)
        val preferences = activity.viewModel.preferenceStorage
        dialog.itemListener = CalteTroMultiHandler(activity, if (preferences.isVipUser()) "VIP" else "free")
        // Shown by the navigation host, so that the dialog's items navigate with its controller.
        dialog.show(host.childFragmentManager, TAG)
    }

    /** The title a remind names: a live event opens its event screen, an episode or season its title. */
    private fun TvodRemind.toDetailsItem() = DetailsItem(
        id = contentId,
        title = contentTitle,
        images = Images(poster = posterImage),
        type = when (remindContentType) {
            RemindContentType.LIVEEVENT -> 0
            RemindContentType.EPISODE -> 4
            RemindContentType.SEASON -> 3
            else -> 1
        }
    )

    private companion object {
        const val TAG = "tvod_remind"
    }
}
