/*
 * Serves both as an RxJava Consumer for a message response on the notifications screen and as a
 * Play services task completion listener for the video player, with owner holding whichever
 * fragment built it. accept ignores the response value and posts a NotificationsRunnable for the
 * row at position to the UI thread, mapping kind 0 to runnable kind 2, 1 to 1 and any other to 0.
 * onComplete moves the player on to the content at position.
 */
package app.notifications;

import dorvivio.phim.tv.shared.models.messag.MessageRp;
import dorvivio.phim.tv.ui.notifications.NotificationsFragment;
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.functions.Consumer;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class NotificationsConsumer implements Consumer, OnCompleteListener {
    public final int kind;
    public final Object owner;
    public final int position;

    public NotificationsConsumer(NotificationsFragment notificationsFragment, int i2, int i4) {
        this.kind = i4;
        this.owner = notificationsFragment;
        this.position = i2;
    }

    @Override
    public void onComplete(Task event) {
        // owner is cast to the player fragment, so onComplete works only on instances built by the
        // player constructor; an instance built for notifications throws ClassCastException here.
        VideoPlayerVodFragment playerFragment = (VideoPlayerVodFragment) this.owner;
        int contentIndex = this.position;
        Intrinsics.checkNotNullParameter(playerFragment, "this$0");
        Intrinsics.checkNotNullParameter(event, "$noName_0");
        playerFragment.showNextContent(contentIndex);
    }

    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            case 0: {
                NotificationsFragment notificationsFragment = (NotificationsFragment) this.owner;
                int itemPosition = this.position;
                MessageRp response = (MessageRp) obj;
                Intrinsics.checkNotNullParameter(notificationsFragment, "this$0");
                // Posting through the activity puts the adapter change on the UI thread;
                // requireActivity throws IllegalStateException when the fragment has no activity.
                notificationsFragment.requireActivity().runOnUiThread(new NotificationsRunnable(notificationsFragment, itemPosition, 2));
                return;
            }
            case 1: {
                NotificationsFragment notificationsFragment = (NotificationsFragment) this.owner;
                int itemPosition = this.position;
                MessageRp response = (MessageRp) obj;
                Intrinsics.checkNotNullParameter(notificationsFragment, "this$0");
                notificationsFragment.requireActivity().runOnUiThread(new NotificationsRunnable(notificationsFragment, itemPosition, 1));
                return;
            }
            default: {
                NotificationsFragment notificationsFragment = (NotificationsFragment) this.owner;
                int itemPosition = this.position;
                MessageRp response = (MessageRp) obj;
                Intrinsics.checkNotNullParameter(notificationsFragment, "this$0");
                notificationsFragment.requireActivity().runOnUiThread(new NotificationsRunnable(notificationsFragment, itemPosition, 0));
                return;
            }
        }
    }

    public NotificationsConsumer(VideoPlayerVodFragment playerFragment, int i2) {
        // kind is fixed at 3, so a call to accept on this instance would reach the default branch
        // and cast the player fragment to NotificationsFragment.
        this.kind = 3;
        this.owner = playerFragment;
        this.position = i2;
    }
}
