package app.base2;

import android.app.Application;

import appcontext.ApplicationContextHolder;

import appmodules.AppModule;

import checks.BuilderChecks;

import components.ComponentManager;

import coremodules.CoreModule;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

import app.navigation.ActivityNames;

import store.PayloadStore;

import dorvivio.phim.tv.DorviVioApplication;

public abstract class BaseApplication extends Application implements ComponentManager {
    public final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        // Builds the application component from its modules.
        public Object get() {
            final ApplicationContextHolder applicationContextHolder = new ApplicationContextHolder(BaseApplication.this);
            AppModule appModule = new AppModule(13);
            ActivityNames activityNames = new ActivityNames();
            CoreModule coreModule = new CoreModule(14);
            BuilderChecks.checkBuilderRequirement(applicationContextHolder, ApplicationContextHolder.class);
            PayloadStore payloadStore = new PayloadStore(19);
            CoreModule secondCoreModule = new CoreModule(13);
            return new ApplicationComponent(appModule, activityNames, coreModule, applicationContextHolder, payloadStore, secondCoreModule, null);
        }
    });

    @Override // components.ComponentManager
    public final Object generatedComponent() {
        return this.componentManager.generatedComponent();
    }

    @Override
    public void onCreate() {
        ((AppInjector) generatedComponent()).inject((DorviVioApplication) this);
        super.onCreate();
    }
}
