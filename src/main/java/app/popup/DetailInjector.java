package app.popup;

/**
 * HiltBaseDialog casts its component to this to fill TouchPointDialog fields.
 */
public interface DetailInjector {
    void injectDetail(TouchPointDialog touchPointDialog);
}
