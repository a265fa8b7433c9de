/*
 * Click handler for the buttons of a TvodPopupFragment, with one instance per button and the
 * button fixed by the index given at construction. A click always hides the host's sheet first,
 * then asks the host for its action listener and, if there is one, sends it an ActionWrapper
 * naming the chosen action. Several indexes share an action: 1 and 6 send "ui/continue", while 3,
 * 4, 5 and every other value send "ui/back_to_home". The host is the only state these calls share.
 */
package app.popup;

import android.view.View;

import app.common.RibbonActionListener;
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper;

public final class ActionClickListener implements View.OnClickListener {
    // Selects which button of the popup this listener serves.
    public final int i;
    /**
     * Fragment whose sheet each click hides and whose action listener receives the action.
     */
    public final TvodPopupFragment host;

    @Override
    public final void onClick(View view) {
        // Index to action: 0 gives "ui/dismiss_dialog", 1 and 6 give "ui/continue", 2 gives
        // "ui/ribbon/item/play", and 3, 4, 5 or any other value, negative ones included, give
        // "ui/back_to_home".
        switch (this.i) {
            case 0:
                TvodPopupFragment tvodPopupFragment = this.host;
                // The sheet is hidden before the listener lookup, so the popup closes even when
                // nothing receives the action.
                tvodPopupFragment.hideSheet();
                RibbonActionListener ribbonActionListener = tvodPopupFragment.getActionListener();
                // With no listener the click only hides the sheet, and no action is sent.
                if (ribbonActionListener != null) {
                    // Only the action string is set; the other wrapper arguments are null, and the
                    // numeric one is 0.
                    ribbonActionListener.onAction(new ActionWrapper("ui/dismiss_dialog", null, null, null, 0, null, null));
                    return;
                }
                return;
            case 1:
                TvodPopupFragment tvodPopupFragment2 = this.host;
                tvodPopupFragment2.hideSheet();
                RibbonActionListener ribbonActionListener2 = tvodPopupFragment2.getActionListener();
                if (ribbonActionListener2 != null) {
                    ribbonActionListener2.onAction(new ActionWrapper("ui/continue", null, null, null, 0, null, null));
                    return;
                }
                return;
            case 2:
                TvodPopupFragment tvodPopupFragment3 = this.host;
                tvodPopupFragment3.hideSheet();
                RibbonActionListener ribbonActionListener3 = tvodPopupFragment3.getActionListener();
                if (ribbonActionListener3 != null) {
                    ribbonActionListener3.onAction(new ActionWrapper("ui/ribbon/item/play", null, null, null, 0, null, null));
                    return;
                }
                return;
            case 3:
                TvodPopupFragment tvodPopupFragment4 = this.host;
                tvodPopupFragment4.hideSheet();
                RibbonActionListener ribbonActionListener4 = tvodPopupFragment4.getActionListener();
                if (ribbonActionListener4 != null) {
                    ribbonActionListener4.onAction(new ActionWrapper("ui/back_to_home", null, null, null, 0, null, null));
                    return;
                }
                return;
            case 4:
                TvodPopupFragment tvodPopupFragment5 = this.host;
                tvodPopupFragment5.hideSheet();
                RibbonActionListener ribbonActionListener5 = tvodPopupFragment5.getActionListener();
                if (ribbonActionListener5 != null) {
                    ribbonActionListener5.onAction(new ActionWrapper("ui/back_to_home", null, null, null, 0, null, null));
                    return;
                }
                return;
            case 5:
                TvodPopupFragment tvodPopupFragment6 = this.host;
                tvodPopupFragment6.hideSheet();
                RibbonActionListener ribbonActionListener6 = tvodPopupFragment6.getActionListener();
                if (ribbonActionListener6 != null) {
                    ribbonActionListener6.onAction(new ActionWrapper("ui/back_to_home", null, null, null, 0, null, null));
                    return;
                }
                return;
            case 6:
                TvodPopupFragment tvodPopupFragment7 = this.host;
                tvodPopupFragment7.hideSheet();
                RibbonActionListener ribbonActionListener7 = tvodPopupFragment7.getActionListener();
                if (ribbonActionListener7 != null) {
                    ribbonActionListener7.onAction(new ActionWrapper("ui/continue", null, null, null, 0, null, null));
                    return;
                }
                return;
            // Unlisted indexes land here and behave the same as 3, 4 and 5.
            default:
                TvodPopupFragment tvodPopupFragment8 = this.host;
                tvodPopupFragment8.hideSheet();
                RibbonActionListener ribbonActionListener8 = tvodPopupFragment8.getActionListener();
                if (ribbonActionListener8 != null) {
                    ribbonActionListener8.onAction(new ActionWrapper("ui/back_to_home", null, null, null, 0, null, null));
                    return;
                }
                return;
        }
    }

    public ActionClickListener(TvodPopupFragment tvodPopupFragment, int i) {
        this.i = i;
        this.host = tvodPopupFragment;
    }
}
