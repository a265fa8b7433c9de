/*
 * Sort key that orders objects by their text, lowercased unless caseSensitive is set, so with it
 * off "Apple" and "apple" compare equal.
 */
package app.sortkey;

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
        return caseSensitive ? value.toString() : value.toString().toLowerCase();
    }

    @Override
    public int compareTo(Object o) {
        StringSortKey anotherKey = (StringSortKey) o;
        String thisValue = this.parseValue();
        String otherValue = anotherKey.parseValue();
        // A null text sorts before any non-null one and two nulls are equal, so String.compareTo
        // is never handed null.
        if (thisValue == null || otherValue == null) {
            return thisValue == null ? (otherValue == null ? 0 : -1) : 1;
        }
        return thisValue.compareTo(otherValue);
    }

    @Override
    public Object getValue() {
        return parseValue();
    }
}
