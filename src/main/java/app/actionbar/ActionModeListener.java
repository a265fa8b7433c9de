/*
 * Callback pair notified when an action mode is shown or hidden.
 */
package app.actionbar;

@Deprecated
public interface ActionModeListener {
    void onActionModeShow();

    void onActionModeHide();
}
