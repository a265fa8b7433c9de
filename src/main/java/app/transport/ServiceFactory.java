/*
 * A Provider that builds a new EventScheduler on every call to get(), drawing one value from each
 * of nine injected providers at that moment. Nothing is cached, so repeated calls return separate
 * schedulers built from whatever each provider returns at the time.
 */
package app.transport;

import android.content.Context;

import bk.Provider;
import f7.Config;
import l7.EventBatchSource;
import l7.EventCountSource;
import m7.RequestQueue;
import n7.StoreBackend;

import java.util.concurrent.Executor;

public final class ServiceFactory implements Provider {
    public final Provider<Context> contextProvider;
    public final Provider<Config> configProvider;
    /**
     * Supplies a CustomClickListener, which EventScheduler receives in the clock position.
     */
    public final Provider<CustomClickListener> clockProvider;
    public final Provider<Executor> executorProvider;
    public final Provider<EventCountSource> eventStoreProvider;
    public final Provider<EventBatchSource> storeProvider;
    public final Provider<RequestQueue> uploaderProvider;
    public final Provider<StoreBackend> primaryStoreProvider;
    public final Provider<StoreBackend> secondaryStoreProvider;

    /**
     * The parameter order differs from EventScheduler's constructor, so get() reorders the values
     * and passes the event count source last.
     */
    public ServiceFactory(Provider<Context> contextProvider, Provider<Config> configProvider, Provider<EventBatchSource> storeProvider, Provider<CustomClickListener> clockProvider, Provider<Executor> executorProvider, Provider<RequestQueue> uploaderProvider, Provider<StoreBackend> primaryStoreProvider, Provider<StoreBackend> secondaryStoreProvider, Provider<EventCountSource> eventStoreProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.storeProvider = storeProvider;
        this.clockProvider = clockProvider;
        this.executorProvider = executorProvider;
        this.uploaderProvider = uploaderProvider;
        this.primaryStoreProvider = primaryStoreProvider;
        this.secondaryStoreProvider = secondaryStoreProvider;
        this.eventStoreProvider = eventStoreProvider;
    }

    @Override
    public Object get() {
        // Values are passed in this order: context, config, batch store, clock, executor,
        // uploader, primary store, secondary store, event count source.
        return new EventScheduler(this.contextProvider.get(), this.configProvider.get(), this.storeProvider.get(), this.clockProvider.get(), this.executorProvider.get(), this.uploaderProvider.get(), this.primaryStoreProvider.get(), this.secondaryStoreProvider.get(), this.eventStoreProvider.get());
    }
}
