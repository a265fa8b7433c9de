/*
 * Sets the status of one notification row on the adapter, with kind choosing the value: kind 1
 * sets status 0, while kind 0 and every other kind set status 1. NotificationsConsumer posts these
 * to the UI thread once a message request answers. When the fragment has no adapter the runnable
 * does nothing.
 */
package app.notifications;

import kotlin.jvm.internal.Intrinsics;

import dorvivio.phim.tv.ui.notifications.NotificationsFragment;

import app.ribbon.NotificationAdapter;

public final class NotificationsRunnable implements Runnable {
    public final int kind;
    public final NotificationsFragment fragment;
    public final int position;

    public NotificationsRunnable(NotificationsFragment notificationsFragment, int i2, int i4) {
        this.kind = i4;
        this.fragment = notificationsFragment;
        // Arguments come as position then kind, the same order in which NotificationsConsumer
        // passes them.
        this.position = i2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                NotificationsFragment notificationsFragment = this.fragment;
                int itemPosition = this.position;
                Intrinsics.checkNotNullParameter(notificationsFragment, "this$0");
                NotificationAdapter notificationAdapter = notificationsFragment.notificationAdapter;
                if (notificationAdapter != null) {
                    notificationAdapter.updateItemStatus(itemPosition, 1);
                    return;
                }
                return;
            }
            case 1: {
                NotificationsFragment notificationsFragment = this.fragment;
                int itemPosition = this.position;
                Intrinsics.checkNotNullParameter(notificationsFragment, "this$0");
                NotificationAdapter notificationAdapter = notificationsFragment.notificationAdapter;
                if (notificationAdapter != null) {
                    // The only branch that sets status 0; NotificationsConsumer reaches it from
                    // its kind 1.
                    notificationAdapter.updateItemStatus(itemPosition, 0);
                    return;
                }
                return;
            }
            // Covers kind 2 from NotificationsConsumer and gives the same status as kind 0.
            default: {
                NotificationsFragment notificationsFragment = this.fragment;
                int itemPosition = this.position;
                Intrinsics.checkNotNullParameter(notificationsFragment, "this$0");
                NotificationAdapter notificationAdapter = notificationsFragment.notificationAdapter;
                if (notificationAdapter != null) {
                    notificationAdapter.updateItemStatus(itemPosition, 1);
                    return;
                }
                return;
            }
        }
    }
}
