/*
 * Appends three strings to a builder in order; a null argument appends "null".
 */
package app.text;

public final class StringBuilderUtil {
    public static void appendAll(StringBuilder builder, String a, String b, String c) {
        builder.append(a);
        builder.append(b);
        builder.append(c);
    }
}
