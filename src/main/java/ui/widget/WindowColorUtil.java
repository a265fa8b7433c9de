/*
 * Sets a window's background to a solid ColorDrawable of the given ARGB color.
 */
package ui.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.Window;

public final class WindowColorUtil {
    public static void setBackgroundColor(int color, Window window) {
        window.setBackgroundDrawable(new ColorDrawable(color));
    }
}
