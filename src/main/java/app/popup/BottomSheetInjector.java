package app.popup;

/**
 * HiltBaseSheet casts its component to this to fill PlayerErrorDialog fields.
 */
public interface BottomSheetInjector  {
    void injectBottomSheet(PlayerErrorDialog playerErrorDialog);
}
