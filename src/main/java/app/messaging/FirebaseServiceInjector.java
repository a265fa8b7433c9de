package app.messaging;

import dorvivio.phim.tv.firebase.DorvivioFirebaseService;

/**
 * Component entry point that injects the members of DorvivioFirebaseService.
 */
public interface FirebaseServiceInjector {
    void injectService(DorvivioFirebaseService dorvivioFirebaseService);
}
