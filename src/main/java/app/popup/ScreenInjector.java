package app.popup;

/**
 * HiltBaseScreen casts its component to this to fill PopupDialogFragment fields.
 */
public interface ScreenInjector {
    void injectScreen(PopupDialogFragment popupDialogFragment);
}
