package app.notifications

import dorvivio.phim.tv.ui.notifications.NotificationsFragment

/**
 * Runs once every message was marked read on the server: each row of the list shows read
 * (status 1), as a single "read" result does through NotificationsRunnable.
 */
class EpisodesClickListener(private val fragment: NotificationsFragment) : () -> Unit {
    override fun invoke() {
        val adapter = fragment.notificationAdapter ?: return
        for (position in adapter.items.indices) adapter.updateItemStatus(position, 1)
    }
}
