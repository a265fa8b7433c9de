/*
 * Gives DorvivioFirebaseService its dependencies: onCreate asks a lazily created service component
 * to inject the service once, before the messaging service's own onCreate runs.
 */
package app.messaging;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;

import dorvivio.phim.tv.firebase.DorvivioFirebaseService;

/**
 * Base for DorvivioFirebaseService that gets its fields injected from a lazily built service
 * component.
 */
public abstract class HiltFirebaseService extends FirebaseMessagingService
        implements GeneratedComponentManager {
    /**
     * volatile so that a thread passing the unlocked null check sees a fully built manager.
     */
    public volatile ServiceComponentManager componentManager;
    public final Object componentLock = new Object();

    // Creates the component manager lazily with double-checked locking.
    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new ServiceComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    public boolean injected = false;

    @Override
    public void onCreate() {
        // The flag is set before injecting so a repeated onCreate cannot inject twice; the cast
        // requires the running service to be a DorvivioFirebaseService, otherwise it throws
        // ClassCastException.
        if (!injected) {
            injected = true;
            ((FirebaseServiceInjector) generatedComponent()).injectService((DorvivioFirebaseService) this);
        }
        super.onCreate();
    }


}
