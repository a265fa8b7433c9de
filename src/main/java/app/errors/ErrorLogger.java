package app.errors;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorLogger {
  public static void logError(String tag, String message, Exception exp, String stacktrace) {
    Intrinsics.checkNotNullExpressionValue(tag, message);
    // A null exp throws NullPointerException here, after Intrinsics.checkNotNullExpressionValue has already run.
    Intrinsics.stringPlus(stacktrace, exp.getMessage());
  }
}
