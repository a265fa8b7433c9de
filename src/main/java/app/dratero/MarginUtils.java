/*
 * Sets a start margin to an integer fraction of the fragment's screen width; e.g. 1080 / 4 gives
 * 270.
 */
package app.dratero;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class MarginUtils {
    public static void applyStartMargin(StoryFragment storyFragment, int divisor, ConstraintLayout.LayoutParams layoutParams) {
        int screenWidth = storyFragment.getScreenWidth();
        layoutParams.setMarginStart(screenWidth / divisor);
    }
}
