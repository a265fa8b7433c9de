package coremodules;

import api.ApiClient2;
import api.DorviVioApi;

import app.tornetro.TvodContentSource;

import tracking.UserContextTracker;

/**
 * Core bindings of the application component: the user's navigation context (screen, menu,
 * category) that analytics read, and the content source of the main activity (menu, reminders).
 */
public final class CoreModule {
    /** The number the application gives this module instance. */
    public final int id;

    public CoreModule(int id) {
        this.id = id;
    }

    public UserContextTracker provideUserContextTracker() {
        return new UserContextTracker();
    }

    public TvodContentSource provideContentDataSource() {
        return new TvodContentSource(ApiClient2.INSTANCE.createWithDefaultHeaders(DorviVioApi.class));
    }
}
