/*
 * Appends two strings in order to the caller's builder, changing that builder, and returns the
 * builder's entire content, not just the two parts.
 */
package app.dispatch6;

public final class StringAppender {
    public static String appendAll(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }
}
