/*
 * A plain holder that keeps the executor, event store, clock and uploader given to its constructor
 * in final fields for subclasses and other code to read.
 */
package app.transport;

import java.util.concurrent.Executor;

import l7.EventBatchSource;
import m7.RequestQueue;

public class ServiceHolder {
    public final Executor executor;
    public final EventBatchSource eventStore;
    public final CustomClickListener clock;
    public final RequestQueue uploader;

    public ServiceHolder(Executor executor2, EventBatchSource eventStore2, CustomClickListener clock2, RequestQueue uploader2) {
        this.executor = executor2;
        this.eventStore = eventStore2;
        this.clock = clock2;
        this.uploader = uploader2;
    }
}
