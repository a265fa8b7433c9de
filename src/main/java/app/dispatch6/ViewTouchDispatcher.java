/*
 * Adapts a g3_2 target to View.OnTouchListener. Each touch is passed with its view and event to
 * one of four static g3_2 methods chosen by kind.
 */
package app.dispatch6;

import android.view.MotionEvent;
import android.view.View;

import com.inmobi.media.g3_2;

/** Forwards touches to one of the {@link g3_2} handlers selected by {@code kind}. */
public final class ViewTouchDispatcher implements View.OnTouchListener {
    public final int kind;
    public final g3_2 target;

    public ViewTouchDispatcher(g3_2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns the chosen method's result unchanged. Under the OnTouchListener contract, true
        // consumes the touch and false lets the view handle it.
        switch (this.kind) {
            case 0:
                return g3_2.d(this.target, view, motionEvent);
            case 1:
                return g3_2.b(this.target, view, motionEvent);
            case 2:
                return g3_2.c(this.target, view, motionEvent);
            default:
                // Every kind other than 0, 1 and 2 reaches a.
                return g3_2.a(this.target, view, motionEvent);
        }
    }
}
