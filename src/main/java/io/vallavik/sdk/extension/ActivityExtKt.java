package io.vallavik.sdk.extension;

import android.app.Activity;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityExtKt {

	@Keep
	public static final void showStatusBar(Activity activity) {
		Intrinsics.checkNotNullParameter(activity, "<this>");
		activity.getWindow().clearFlags(1024);
	}

	@Keep
	public static final void hideStatusBar(Activity activity) {
		Intrinsics.checkNotNullParameter(activity, "<this>");
		activity.getWindow().setFlags(1024, 1024);
	}
}
