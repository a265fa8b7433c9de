/*
 * Wraps the exception in a new s1_2 and passes it to the handler's a method.
 */
package app.errors;

import com.inmobi.media.r2_2;
import com.inmobi.media.s1_2;

public final class ErrorReporter {
  public static void report(Exception exp, r2_2 handler) {
    handler.a(new s1_2(exp));
  }
}
