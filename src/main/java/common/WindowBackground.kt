package common

import android.graphics.drawable.ColorDrawable
import android.view.Window

/** Gives window a plain background of color (0: transparent), e.g. behind a dialog's own layout. */
fun setWindowBackground(color: Int, window: Window) {
    window.setBackgroundDrawable(ColorDrawable(color))
}
