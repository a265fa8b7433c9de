package app.multiprofile.callbacks;

import android.view.KeyEvent;
import android.view.View;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import dorvivio.phim.tv.ui.user.multi_profile.InputPinWidget;

/**
 * Moves focus between PIN boxes: enter goes to the next box and delete goes to the previous one.
 * Both moves run as coroutines on the main dispatcher.
 */
public final class PinKeyListener implements View.OnKeyListener {
    public final int action;
    public final InputPinWidget widget;

    public PinKeyListener(int action, InputPinWidget inputPinWidget) {
        this.action = action;
        this.widget = inputPinWidget;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        int action = this.action;
        InputPinWidget inputPinWidget = this.widget;
        int initial = InputPinWidget.initialInt;
        // 66 is the enter key, 67 the delete key
        if (keyCode == 66) {
            BuildersKt.launch$default(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), null, null, new FocusNextPinCoroutine(action, inputPinWidget, null), 3, null);
            // Enter is consumed. Delete returns false, so the default delete handling still runs.
            // All other keys pass through untouched.
            return true;
        } else if (keyCode != 67) {
            return false;
        } else {
            BuildersKt.launch$default(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), null, null, new FocusPreviousPinCoroutine(inputPinWidget, action, null), 3, null);
            return false;
        }
    }
}
