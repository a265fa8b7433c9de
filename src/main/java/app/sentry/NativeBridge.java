/*
 * Declares string-only calls for setting tags, extras, breadcrumbs and stack frames, and for
 * clearing the scope.
 */
package app.sentry;

public interface NativeBridge {
  void setTag(String key, String value);
  void setExtra(String key, String value);
  void addBreadcrumb(String type, String category, String message, String data);
  void addFrame(
      String module,
      String method,
      String path,
      String line,
      String column,
      String instructionAddr);
  void clearScope();
}
