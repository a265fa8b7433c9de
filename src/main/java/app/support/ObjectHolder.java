/*
 * Holds one Object reference fixed at construction in a final field.
 */
package app.support;

public final class ObjectHolder {
    public final Object value;

    public ObjectHolder(Object value) {
        this.value = value;
    }
}
