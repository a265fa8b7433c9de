package app.popup;

/**
 * HiltBaseFragment casts its component to this to fill PopupDialog fields.
 */
public interface DialogInjector {
    void injectDialog(PopupDialog popupDialog);
}
