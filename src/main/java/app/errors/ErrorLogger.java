package app.errors;

import sk.j_2;

public final class ErrorLogger {
  public static void logError(String tag, String message, Exception exp, String stacktrace) {
    j_2.e(tag, message);
    // A null exp throws NullPointerException here, after j_2.e has already run.
    j_2.l(stacktrace, exp.getMessage());
  }
}
