/*
 * Application base that owns the lazily built dependency component and injects the concrete
 * application before the framework's own onCreate work runs. The component manager calls the
 * supplier once to assemble the component from its modules, and generatedComponent exposes that
 * component to callers.
 */
package app.base2;

import android.app.Application;


import appmodules.AppModule;


import coremodules.CoreModule;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.internal.Preconditions;

import app.navigation.ActivityNames;

import store.PayloadStore;

import dorvivio.phim.tv.DorviVioApplication;

public abstract class BaseApplication extends Application implements GeneratedComponentManager<Object> {
    /**
     * The supplier is passed to the manager rather than run here, so modules are created only when
     * generatedComponent is first requested.
     */
    public final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        // Builds the application component from its modules.
        public Object get() {
            final ApplicationContextModule applicationContextHolder = new ApplicationContextModule(BaseApplication.this);
            AppModule appModule = new AppModule(13);
            ActivityNames activityNames = ActivityNames.INSTANCE;
            CoreModule coreModule = new CoreModule(14);
            Preconditions.checkBuilderRequirement(applicationContextHolder, ApplicationContextModule.class);
            PayloadStore payloadStore = new PayloadStore(19);
            CoreModule secondCoreModule = new CoreModule(13);
            return new ApplicationComponent(appModule, activityNames, coreModule, applicationContextHolder, payloadStore, secondCoreModule, null);
        }
    });

    @Override // dagger.hilt.internal.GeneratedComponentManager
    public final Object generatedComponent() {
        return this.componentManager.generatedComponent();
    }

    /**
     * Injection happens before super.onCreate(). The cast to DorviVioApplication throws
     * ClassCastException unless the running application is that class, and the component must
     * implement AppInjector.
     */
    @Override
    public void onCreate() {
        ((AppInjector) generatedComponent()).inject((DorviVioApplication) this);
        super.onCreate();
    }
}
