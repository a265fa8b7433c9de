package app.caltetro

import androidx.lifecycle.Observer
import app.activity.LiveEventReminderAction
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.tvod.RemindContentType
import dorvivio.phim.tv.shared.models.tvod.TvodRemind
import dorvivio.phim.tv.v2.DorviVioActivity

/**
 * A reminded live event's start (ActivityViewModel.tvodRemindLiveData, published at its event time):
 * a toast-like snackbar names the event, and its action opens the event's screen.
 */
class LiveEventRemindObserver(private val activity: DorviVioActivity) : Observer<TvodRemind?> {
    override fun onChanged(value: TvodRemind?) {
        val remind = value ?: return
        if (remind.remindContentType != RemindContentType.LIVEEVENT) return
        activity.showSnackbar(
            activity.getString(R.string.tvod_live_broadcast_title, remind.contentTitle),
            0,
            LiveEventReminderAction(remind, false, activity)
        )
    }
}
