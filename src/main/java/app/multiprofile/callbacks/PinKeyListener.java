/*
 * Routes two keys of an InputPinWidget to coroutines on the main dispatcher: enter runs
 * FocusNextPinCoroutine and delete runs FocusPreviousPinCoroutine, each given the widget and the
 * action set at construction.
 */
package app.multiprofile.callbacks;

import android.view.KeyEvent;
import android.view.View;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import dorvivio.phim.tv.ui.user.multi_profile.InputPinWidget;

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
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Each enter press starts a new coroutine in a fresh scope, and returning true
            // consumes the event.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> FocusNextPinCoroutineKt.FocusNextPinCoroutine(inputPinWidget, action, cont));
            return true;
        } else if (keyCode != KeyEvent.KEYCODE_DEL) {
            // Any other key is left to the view's default handling.
            return false;
        } else {
            // Returning false after launching lets the view apply its own delete handling as well.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> FocusPreviousPinCoroutineKt.FocusPreviousPinCoroutine(inputPinWidget, action, cont));
            return false;
        }
    }
}
