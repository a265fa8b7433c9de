/*
 * Click listener that runs its action and makes the clicked view unclickable for delayMillis, so
 * repeated taps in that window are ignored.
 */
package app.ui;

import android.view.View;
import kotlin.jvm.functions.Function0;

public final class DebouncedClickListener
implements View.OnClickListener {
    public final Function0 action;
    public final long delayMillis;

    @Override
    public final void onClick(View view) {
        Function0 action = this.action;
        long delayMillis = this.delayMillis;
        if (view != null) {
            // Disabled before invoking, so the view stays unclickable if the action throws,
            // because re-enabling is scheduled only afterwards.
            view.setClickable(false);
        }
        action.invoke();
        if (view != null) {
            // The view becomes clickable again after delayMillis.
            view.postDelayed(() -> view.setClickable(true), delayMillis);
        }
    }

    public DebouncedClickListener(Function0 function0, long l2) {
        this.action = function0;
        this.delayMillis = l2;
    }
}
