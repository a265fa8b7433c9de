/*
 * Converts a density-independent length to pixels through the view's context, and throws with str
 * named as the expression if that context is null.
 */
package app.transport;

import android.content.Context;
import android.view.View;

import app.bytes.NavigationUtils;

import kotlin.jvm.internal.Intrinsics;

public final class DimensUtil {
    public static float dpToPixels(View view, String str, float f) {
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, str);
        return NavigationUtils.dpToPx(f, context);
    }
}
