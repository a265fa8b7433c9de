/*
 * Request-queue callback for one persisted event: kind 0 inserts the event into the scheduler's
 * batch source, any other kind marks it sent, and the result of that call is returned.
 */
package app.transport;

import e7.PersistedEvent;

import m7.RequestQueue.RequestCallback;

public final class ResultSupplier implements RequestCallback {
    public final int kind;
    public final EventScheduler eventScheduler;
    public final PersistedEvent persistedEvent;

    @Override
    public final Object execute() {
        if (this.kind != 0) {
            return this.eventScheduler.eventBatchSource.markSent(this.persistedEvent);
        }
        return this.eventScheduler.eventBatchSource.insert(this.persistedEvent);
    }

    public ResultSupplier(EventScheduler eventScheduler, PersistedEvent persistedEvent, int kind) {
        this.kind = kind;
        this.eventScheduler = eventScheduler;
        this.persistedEvent = persistedEvent;
    }
}
