package app.bottomsheet;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Waits for a layout pass in which the sheet has a height, then removes itself and sets the peek
 * height to half that height or peekHeight, whichever is larger; dialog.behavior must already be
 * set, as onStart does before registering it.
 */
public class PeekHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final BottomSheetMenuDialog dialog;
    public final View view;
    public final int peekHeight;

    public PeekHeightListener(
            BottomSheetMenuDialog dialog,
            View view,
            int peekHeight) {
        this.dialog = dialog;
        this.view = view;
        this.peekHeight = peekHeight;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        if (view.getHeight() > 0) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            int maxPeek = Math.max(view.getHeight() / 2, peekHeight);
            dialog.behavior.setPeekHeight(maxPeek);
        }
    }
}
