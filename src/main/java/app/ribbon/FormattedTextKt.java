/*
 * Formats pattern with the first count args, padded with nulls if count exceeds the array length,
 * and sets the result on textView.
 */
package app.ribbon;

import android.widget.TextView;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class FormattedTextKt {
    public static void setFormattedText(Object[] args, int count, String pattern, String message, TextView textView) {
        String format = String.format            (pattern, Arrays.copyOf(args, count));
        Intrinsics.checkNotNullExpressionValue(format, message);
        textView.setText(format);
    }
}
