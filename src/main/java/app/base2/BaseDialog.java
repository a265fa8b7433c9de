/*
 * Abstract type combining the generated-component marker with the messaging service injector
 * contract.
 */
package app.base2;

import dagger.hilt.internal.GeneratedComponent;

import app.messaging.FirebaseServiceInjector;

public abstract class BaseDialog implements GeneratedComponent, FirebaseServiceInjector {
}
