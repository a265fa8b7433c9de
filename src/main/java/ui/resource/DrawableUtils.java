package ui.resource;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.k0_2;

/**
 * The lint suppression covers the use of appcompat's restricted internal helper.
 */
@SuppressLint("RestrictedAPI")
public final class DrawableUtils {
    public static Drawable getDrawable(Context context, int resId) {
        return k0_2.d().f(context, resId);
    }
}
