package app.caltetro

import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import app.activity.CalteTroMultiHandler
import app.remind.EmptyRemindState
import app.remind.LiveMultiRemindState
import app.remind.MultiDetailsItems
import app.remind.SingleDetailsItem
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.models.ribbon.details.Images
import dorvivio.phim.tv.shared.models.tvod.RemindContentType
import dorvivio.phim.tv.shared.models.tvod.TvodRemind
import dorvivio.phim.tv.v2.DorviVioActivity

/**
 * The signed-in user's TVOD reminders at start (ActivityViewModel.checkTvodExpiry publishes what its
 * remind flow picks on genericLiveData): events one to three days ahead open the suggest reminder,
 * events on air beside rentals close to their expiry the multi reminder; else the dialog of the
 * rentals close to their expiry or of the events on air. A tap on a title opens it
 * (RemindClickListener); watch opens the rented list and close only closes (CalteTroMultiHandler).
 */
class TvodRemindObserver(private val activity: DorviVioActivity) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (value) {
            EmptyRemindState -> return activity.navController.navigate(R.id.tvodLiveSuggestReminderFragment)
            LiveMultiRemindState -> return activity.navController.navigate(R.id.tvodLiveMultiReminderFragment)
        }
        val reminds = when (value) {
            is SingleDetailsItem -> listOf(value.item)
            is MultiDetailsItems -> value.items
            else -> (value as? List<*>)?.filterIsInstance<TvodRemind>()?.map { it.toDetailsItem() }
        }
        val host = activity.supportFragmentManager.primaryNavigationFragment ?: return
        if (reminds.isNullOrEmpty() || host.childFragmentManager.findFragmentByTag(TAG) != null) return
        val items = ArrayList(reminds)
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
