/*
 * Builds prefix, then tagId in decimal, then suffix in a new StringBuilder.
 */
package app.text;

public final class StringConcat {
    public static StringBuilder concat(String prefix, long tagId, String suffix) {
        return new StringBuilder().append(prefix).append(tagId).append(suffix);
    }
}
