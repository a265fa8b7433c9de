package app.base2;

import components.HiltComponent;

import app.messaging.FirebaseServiceInjector;

public abstract class BaseDialog implements HiltComponent, FirebaseServiceInjector {
}
