package dorvivio.phim.tv.shared.ui.mobile.textinputlayout

import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputLayout

/**
 * Sets the underline drawable [drawableRes] (normal, warning or error state) as the background of
 * [layout], the text input layout of [view].
 */
fun setLayoutBackground(view: DefaultTextInputView, drawableRes: Int, layout: TextInputLayout) {
    layout.background = ContextCompat.getDrawable(view.context, drawableRes)
}
