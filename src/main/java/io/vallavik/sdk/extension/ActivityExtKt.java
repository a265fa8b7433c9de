/*
 * Activity extension helpers that show or hide the status bar by clearing or setting
 * FLAG_FULLSCREEN on the activity's window.
 */
package io.vallavik.sdk.extension;

import android.app.Activity;
import android.view.WindowManager;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityExtKt {

	@Keep
	public static final void showStatusBar(Activity activity) {
		Intrinsics.checkNotNullParameter(activity, "<this>");
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Keep
	public static final void hideStatusBar(Activity activity) {
		Intrinsics.checkNotNullParameter(activity, "<this>");
		// Passing the flag as both value and mask changes only that bit and leaves other window
		// flags as they were.
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
