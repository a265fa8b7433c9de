/*
 * On pull to refresh, resets the notifications list to its first page and loads it again.
 */
package app.notifications;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.jvm.internal.Intrinsics;

import dorvivio.phim.tv.ui.notifications.NotificationsFragment;

import app.ribbon.NotificationAdapter;

public final class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final NotificationsFragment fragment;

    public SwipeRefreshListener(NotificationsFragment notificationsFragment) {
        this.fragment = notificationsFragment;
    }

    @Override
    public final void onRefresh() {
        NotificationsFragment notificationsFragment = this.fragment;
        int initialPage = NotificationsFragment.INITIAL_PAGE;
        Intrinsics.checkNotNullParameter(notificationsFragment, "this$0");
        // With pageIndex at 0 the kind 0 NotificationsObserver also clears the adapter when the
        // new page arrives; clearing here empties the list at once rather than after the response.
        notificationsFragment.pageIndex = 0;
        NotificationAdapter notificationAdapter = notificationsFragment.notificationAdapter;
        if (notificationAdapter != null) {
            notificationAdapter.getItems().clear();
            notificationAdapter.notifyDataSetChanged();
        }
        notificationsFragment.loadMessages();
    }
}
