package app.sortkey;

/**
 * Sort key that orders raw values as text, optionally ignoring case.
 */
public class StringSortKey implements Comparable, ValueSource {
    public Object value;
    public boolean caseSensitive;

    public StringSortKey(Object value, boolean caseSensitive) {
        this.value = value;
        this.caseSensitive = caseSensitive;
    }

    @Override
    public String parseValue() {
        if (value == null) {
            return null;
        }
        // Lowercasing uses the default locale, so case-insensitive order can differ between device
        // locales.
        return caseSensitive ? value.toString() : value.toString().toLowerCase();
    }

    /**
     * Ordering is String.compareTo, by UTF-16 code unit, not by locale collation.
     */
    @Override
    public int compareTo(Object o) {
        StringSortKey anotherKey = (StringSortKey) o;
        return this.parseValue().compareTo(anotherKey.parseValue());
    }

    @Override
    public Object getValue() {
        return parseValue();
    }
}
