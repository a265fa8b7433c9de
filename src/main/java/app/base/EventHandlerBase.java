/*
 * Abstract handler that fixes two integer fields at construction and leaves each event's handling
 * to subclasses.
 */
package app.base;

public abstract class EventHandlerBase {

    public final int kind;
    public final int value;

    public EventHandlerBase(int kind, int value) {
        this.kind = kind;
        this.value = value;
    }

    public abstract void onEvent(h2.a_2 событие);
}
