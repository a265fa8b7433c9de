/*
 * Turns a click on a notification row into one OnNotificationActionListener.onAction call carrying
 * the item, its position and an action string. Type 0 sends an empty action, type 1 sends delete,
 * and any other type sends read or un_read depending on the item's current status. The
 * three-argument constructor always sets type 2, so it builds the read/un_read listener.
 */
package app.ribbon;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import dorvivio.phim.tv.shared.models.messag.Item;

public final class ItemActionClickListener implements View.OnClickListener {

    /**
     * 0 sends an empty action, 1 sends delete, and any other value sends read or un_read.
     */
    public final int type;

    public final NotificationAdapter.OnNotificationActionListener listener;

    public final Item item;

    public final int position;

    public ItemActionClickListener(Item item, NotificationAdapter.OnNotificationActionListener onNotificationActionListener, int position) {
        this.type = 2;
        this.item = item;
        this.listener = onNotificationActionListener;
        this.position = position;
    }

    /**
     * Parameter order differs from the other constructor: listener comes first, then item, and
     * type is supplied explicitly.
     */
    public ItemActionClickListener(NotificationAdapter.OnNotificationActionListener onNotificationActionListener, Item item, int position, int type) {
        this.type = type;
        this.listener = onNotificationActionListener;
        this.item = item;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                NotificationAdapter.OnNotificationActionListener openListener = this.listener;
                Item openItem = this.item;
                int openPosition = this.position;
                Intrinsics.checkNotNullParameter(openListener, "$listener");
                Intrinsics.checkNotNullParameter(openItem, "$model");
                // The empty action string is what sets this branch apart from delete and
                // read/un_read at the receiver.
                openListener.onAction(openItem, openPosition, "");
                return;
            case 1:
                NotificationAdapter.OnNotificationActionListener deleteListener = this.listener;
                Item deleteItem = this.item;
                int deletePosition = this.position;
                Intrinsics.checkNotNullParameter(deleteListener, "$listener");
                Intrinsics.checkNotNullParameter(deleteItem, "$model");
                deleteListener.onAction(deleteItem, deletePosition, "delete");
                return;
            default:
                Item readItem = this.item;
                NotificationAdapter.OnNotificationActionListener readListener = this.listener;
                int readPosition = this.position;
                Intrinsics.checkNotNullParameter(readItem, "$model");
                Intrinsics.checkNotNullParameter(readListener, "$listener");
                // A status of exactly 1 sends un_read; every other status, for example 0 or 2,
                // sends read.
                if (readItem.getStatus() == 1) {
                    readListener.onAction(readItem, readPosition, "un_read");
                    return;
                } else {
                    readListener.onAction(readItem, readPosition, "read");
                    return;
                }
        }
    }
}
