/*
 * Runnable that styles the child views of a TextFieldInput from resource ids. It sets the edit
 * text's size and hint color, the layout's hint appearance and default hint color, and the
 * underline's background. Each view is found by id through findCachedView and skipped when
 * missing, so a field that lacks one child still gets the other styles. The ids are resolved
 * against the input's context only when run executes, not when the task is built.
 */
package ui.widget;

import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.customview.TextFieldInput;
import androidx.core.content.ContextCompat;

public final class TextFieldStyleTask implements Runnable {
    public final TextFieldInput input;
    /**
     * Dimension resource id, resolved to pixels during run.
     */
    public final int textSizeRes;
    /**
     * Color resource id, not a color value. ContextCompat.getColor turns it into ARGB during run,
     * as it does for the label and underline ids.
     */
    public final int hintColorRes;
    /**
     * Style resource id passed to setHintTextAppearance.
     */
    public final int hintAppearanceRes;
    public final int labelColorRes;
    public final int underlineColorRes;

    public TextFieldStyleTask(TextFieldInput textFieldInput, int textSizeRes, int hintColorRes, int hintAppearanceRes, int labelColorRes, int underlineColorRes) {
        this.input = textFieldInput;
        this.textSizeRes = textSizeRes;
        this.hintColorRes = hintColorRes;
        this.hintAppearanceRes = hintAppearanceRes;
        this.labelColorRes = labelColorRes;
        this.underlineColorRes = underlineColorRes;
    }

    @Override
    public final void run() {
        TextFieldInput textFieldInput = this.input;
        int textSizeRes = this.textSizeRes;
        int hintColorRes = this.hintColorRes;
        int hintAppearanceRes = this.hintAppearanceRes;
        int labelColorRes = this.labelColorRes;
        int underlineColorRes = this.underlineColorRes;
        TextInputEditText textInputEditText = (TextInputEditText) textFieldInput.findCachedView(R.id.inputEditText);
        if (textInputEditText != null) {
            // getDimension already returns density-scaled pixels, so COMPLEX_UNIT_PX keeps them
            // from being scaled again. For example, a 16sp resource at a scaled density of 2.0
            // gives 32 px.
            textInputEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFieldInput.getContext().getResources().getDimension(textSizeRes));
        }
        TextInputEditText textInputEditText2 = (TextInputEditText) textFieldInput.findCachedView(R.id.inputEditText);
        if (textInputEditText2 != null) {
            textInputEditText2.setHintTextColor(ContextCompat.getColor(textFieldInput.getContext(), hintColorRes));
        }
        TextInputLayout textInputLayout = (TextInputLayout) textFieldInput.findCachedView(R.id.inputLayout);
        if (textInputLayout != null) {
            // Applied before the default hint color below, so that color is set last.
            textInputLayout.setHintTextAppearance(hintAppearanceRes);
        }
        TextInputLayout textInputLayout2 = (TextInputLayout) textFieldInput.findCachedView(R.id.inputLayout);
        if (textInputLayout2 != null) {
            // setDefaultHintTextColor takes a ColorStateList, so the single color is wrapped to
            // cover every state.
            textInputLayout2.setDefaultHintTextColor(ColorStateList.valueOf(ContextCompat.getColor(textFieldInput.getContext(), labelColorRes)));
        }
        View underline = textFieldInput.findCachedView(R.id.vUnderline);
        if (underline != null) {
            // The underline is a plain View, so a solid background color is what paints it.
            underline.setBackgroundColor(ContextCompat.getColor(textFieldInput.getContext(), underlineColorRes));
        }
    }
}
