/*
 * Wraps a no-argument callback as a view click listener. The kind value picks a branch of the
 * switch, but every branch, the default included, checks that the callback is non-null and then
 * invokes it once. Each click therefore runs the callback exactly once, whatever kind was given.
 */
package app.home.banner;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import dorvivio.phim.tv.ui.details.VideoIntroFragment;
import dorvivio.phim.tv.ui.intro_version_b.VideoIntroVersionBFragment;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Function0 handler;

    /**
     * The callback comes first and the kind second. The kind is only read in onClick, so an
     * unexpected value is not rejected here.
     */
    public ActionClickListener(Function0 function0, int kind) {
        this.kind = kind;
        this.handler = function0;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
            case 1: {
                Function0 onClickHandler = this.handler;
                // Throws if the callback was null, so a listener built with a null callback fails
                // only when clicked, not when constructed.
                Intrinsics.checkNotNullParameter(onClickHandler, "$onClickHandler");
                onClickHandler.invoke();
                return;
            }
            case 2:
            case 3:
            case 4:
            case 5: {
                Function0 onClickHandler = this.handler;
                int defaultPosition = RepayBannerViewHolder.DEFAULT_POSITION;
                Intrinsics.checkNotNullParameter(onClickHandler, "$onClickHandler");
                onClickHandler.invoke();
                return;
            }
            case 6: {
                Function0 actionCallback = this.handler;
                Intrinsics.checkNotNullParameter(actionCallback, "$actionCallback");
                actionCallback.invoke();
                return;
            }
            case 7:
            case 8:
            case 9:
            case 10: {
                Function0 clickAction = this.handler;
                VideoIntroFragment.Companion companion = VideoIntroFragment.Companion;
                Intrinsics.checkNotNullParameter(clickAction, "$clickAction");
                clickAction.invoke();
                return;
            }
            // Reached for any kind outside 0 to 10, negatives included, so no value skips invoking
            // the callback.
            default: {
                Function0 clickAction = this.handler;
                int defaultValue = VideoIntroVersionBFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(clickAction, "$clickAction");
                clickAction.invoke();
                return;
            }
        }
    }
}
