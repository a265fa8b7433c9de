/*
 * Contract for any object that can report its ItemType.
 */
package app.model;

import app.types.ItemType;

public interface Typed {
    ItemType getType();
}
