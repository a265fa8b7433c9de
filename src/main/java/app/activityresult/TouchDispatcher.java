/*
 * Shares three stateless touch listeners, picked by kind: one gives the touched view focus, and
 * the other two forward the event to static handlers and return their answer unchanged.
 */
package app.activityresult;

import android.view.MotionEvent;
import android.view.View;

import com.inmobi.media.y5_2;

import io.vallavik.sdk.adnetwork.ads.InterstitialPopupAdView;

public final class TouchDispatcher implements View.OnTouchListener {
    public static final TouchDispatcher REQUEST_FOCUS = new TouchDispatcher(0);
    public static final TouchDispatcher INMOBI_TOUCH = new TouchDispatcher(1);
    public static final TouchDispatcher POPUP_AD_TOUCH = new TouchDispatcher(2);
    public final int kind;

    public TouchDispatcher(int kind) {
        this.kind =kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (kind) {
            case 0: {
                final int m = LoginResponseCallback.DEFAULT_THEME;
                // Focus is requested only when missing; returning false leaves the touch to the
                // view's own handling, such as clicks.
                if (!view.hasFocus()) {
                    view.requestFocus();
                }
                return false;
            }
            case 1: {
                return y5_2.a(view, motionEvent);
            }
            default: {
                return InterstitialPopupAdView.a(view, motionEvent);
            }
        }
    }
}
