/*
 * Subtracts padding, converted from dp by NavigationUtils.dpToPx with the view's context, from
 * totalWidth; message names the context in its null check.
 */
package app.ribbon;

import android.content.Context;
import android.view.View;

import app.bytes.NavigationUtils;
import kotlin.jvm.internal.Intrinsics;

public final class DimensionKt {
    public static float availableWidth(View view, String message, float padding, float totalWidth) {
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, message);
        return totalWidth - NavigationUtils.dpToPx(padding, context);
    }
}
