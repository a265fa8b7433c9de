package store;

import api.ApiClient2;
import api.DorviVioApi;

import app.support.MenuRepository;

/**
 * Bindings of the application component for the data that screens load from the server: the
 * menu (sub-menus and genres of the home screen).
 */
public final class PayloadStore {
    /** The number the application gives this module instance. */
    public final int id;

    public PayloadStore(int id) {
        this.id = id;
    }

    public MenuRepository provideMenuRepository() {
        return new MenuRepository(ApiClient2.INSTANCE.createWithDefaultHeaders(DorviVioApi.class));
    }
}
