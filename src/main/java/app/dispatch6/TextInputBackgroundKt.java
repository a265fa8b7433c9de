/*
 * Sets a TextInputLayout's background to drawable resource i, loading the drawable through the
 * resources of the given DefaultTextInputView.
 */
package app.dispatch6;

import com.google.android.material.textfield.TextInputLayout;

import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.DefaultTextInputView;

public final class TextInputBackgroundKt {
    public static void setLayoutBackground(DefaultTextInputView defaultTextInputView, int i, TextInputLayout textInputLayout) {
        textInputLayout.setBackground(defaultTextInputView.getResources().getDrawable(i));
    }
}
