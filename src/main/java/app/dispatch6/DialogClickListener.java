/*
 * Acts as a dialog click listener with two behaviours. For a stored JsResult, it forwards the
 * click to one of three static d9_2$g methods: mode 0 calls b, 1 calls c and 2 calls a. For a
 * FavoriteClickListener target, it rebuilds that owner's dialog content and restarts its pending
 * request. The JsResult constructor takes its mode from the caller, while the other constructor
 * fixes mode 3, which lands in the default branch.
 */
package app.dispatch6;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.JsResult;

import com.inmobi.media.d9_2$g;

import app.callbacks.FavoriteClickListener;
import app.callbacks.RequestClient;

import kotlin.jvm.internal.Intrinsics;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    // Selects which click action onClick() performs.
    public final int mode;

    public final Object target;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                d9_2$g.b((JsResult) this.target, dialog, which);
                return;
            case 1:
                d9_2$g.c((JsResult) this.target, dialog, which);
                return;
            case 2:
                d9_2$g.a((JsResult) this.target, dialog, which);
                return;
            default:
                FavoriteClickListener owner = (FavoriteClickListener) this.target;
                FavoriteClickListener.Companion companion = FavoriteClickListener.Companion;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                // Builds a fresh content view, passing false, and swaps it into the owner's dialog
                // only if that dialog still exists.
                View view = owner.createContentView(false);
                Dialog ownerDialog = owner.getDialog();
                if (ownerDialog != null) {
                    ownerDialog.setContentView(view);
                }
                // The stored request is restarted only when one is pending. With none, the click
                // just replaces the content view.
                RequestClient.Request request = owner.pendingRequest;
                if (request != null) {
                    owner.startRequest(request);
                    return;
                }
                return;
        }
    }

    public DialogClickListener(JsResult jsResult, int mode) {
        this.mode = mode;
        this.target = jsResult;
    }

    public DialogClickListener(FavoriteClickListener favoriteClickListener) {
        this.mode = 3;
        this.target = favoriteClickListener;
    }
}
