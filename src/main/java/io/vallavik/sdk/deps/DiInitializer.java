/*
 * An androidx.startup initializer that creates the process-wide Controller or reuses it, fills its
 * maps, and returns it. The application context is registered under its runtime class. ConfigKey
 * gets a factory in the factories map. ContextKey, FactoryKey and RepositoryKey each get a Kotlin
 * lazy in the instances map, so each value is computed on first access. The same Controller is
 * reused on later calls, and repeated calls overwrite these entries.
 */
package io.vallavik.sdk.deps;

import android.content.Context;

import kotlin.LazyKt;

import androidx.startup.Initializer;

import java.util.ArrayList;
import java.util.List;

import ji.Controller;
import ji.InstanceFactory;
import ji.ProviderFactory;

import hi.ContextKey;
import hi.FactoryKey;
import ek.ConfigKey;
import ak.RepositoryKey;

import kotlin.jvm.internal.Reflection;

import kotlin.jvm.internal.Intrinsics;

public final class DiInitializer implements Initializer {

    public Context context;

    @Override
    public final Object create(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Lazily create the shared container, guarded by a double-checked lock
        if (Controller.instance == null) {
            // Every caller locks on the same Kotlin class object, and the second null check inside
            // the lock stops two racing callers from both creating a Controller.
            synchronized (Reflection.getOrCreateKotlinClass(Controller.class)) {
                if (Controller.instance == null) {
                    Controller.instance = new Controller();
                }
            }
        }
        final Controller controller = Controller.instance;
        Intrinsics.checkNotNull(controller);
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullParameter(applicationContext, "instance");
        // The key is the concrete class of the application context, so any later put with that
        // class replaces this entry.
        controller.instances.put(applicationContext.getClass(), applicationContext);
        // This is stored before the ContextKey provider is registered, and the provider is built
        // from this initializer.
        this.context = context;

        // ConfigKey goes into factories, while the other keys are wrapped in lazy in instances,
        // which computes each value at most once under the default synchronized mode.
        ProviderFactory configFactory = new ProviderFactory(controller, 0);
        controller.factories.put(ConfigKey.class, configFactory);
        ProviderFactory contextProvider = new ProviderFactory(this);
        controller.instances.put(ContextKey.class, LazyKt.lazy(contextProvider));
        InstanceFactory instanceFactory = InstanceFactory.INSTANCE;
        Intrinsics.checkNotNullParameter(instanceFactory, "createInstance");
        controller.instances.put(FactoryKey.class, LazyKt.lazy(instanceFactory));
        ProviderFactory repositoryFactory = new ProviderFactory(controller, 1);
        controller.instances.put(RepositoryKey.class, LazyKt.lazy(repositoryFactory));

        return controller;
    }

    @Override
    public final List<Class<? extends Initializer<?>>> dependencies() {
        return new ArrayList<>();
    }
}
