package app.popup;

/**
 * HiltBaseDetail casts its component to this to fill TvodPopupFragment fields.
 */
public interface SheetInjector {
    void injectSheet(TvodPopupFragment tvodPopupFragment);
}
