/*
 * Resolves stringRes with the view's context and sets it on the text view; an unknown resource id
 * throws.
 */
package app.ribbon;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public final class TextResourceKt {
    public static void setTextFromResource(View view, int stringRes, AppCompatTextView appCompatTextView) {
        appCompatTextView.setText(view.getContext().getString(stringRes));
    }
}
