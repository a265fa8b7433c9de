/*
 * Sort key that orders arbitrary objects by the Double parsed from their text; getValue and
 * compareTo both parse again on each call.
 */
package app.sortkey;

public class NumericSortKey implements Comparable, ValueSource {

    public Object value;

    public NumericSortKey(Object value) {
        this.value = value;
    }

    @Override
    public Double parseValue() {
        if (value == null) {
            return null;
        }
        try {
            // "3.5" gives 3.5, while text such as "abc" gives null instead of throwing.
            return Double.parseDouble(value.toString());
        } catch (NumberFormatException exc) {
            return null;
        }
    }

    @Override
    public int compareTo(Object o) {
        NumericSortKey anotherKey = (NumericSortKey) o;
        return this.parseValue().compareTo(anotherKey.getValue());
    }

    @Override
    public Double getValue() {
        return parseValue();
    }
}
