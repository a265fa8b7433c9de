/*
 * Inflates layoutRes with the parent's context after checking that parent is non-null; message is
 * the name reported if that check fails.
 */
package app.ribbon;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

public final class CheckedInflaterKt {
    public static View inflate(ViewGroup parent, String message, int layoutRes, ViewGroup viewGroup, boolean attachToRoot) {
        Intrinsics.checkNotNullParameter(parent, message);
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, viewGroup, attachToRoot);
    }
}
