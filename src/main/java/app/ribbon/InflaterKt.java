/*
 * Inflates layoutRes with the context of viewGroup under root, which need not be viewGroup, and
 * throws with message as the name if the result is null.
 */
package app.ribbon;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

public final class InflaterKt {
    public static View inflate(ViewGroup viewGroup, int layoutRes, ViewGroup root, boolean attachToRoot, String message) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(layoutRes, root, attachToRoot);
        Intrinsics.checkNotNullExpressionValue(inflate, message);
        return inflate;
    }
}
