package app.dispatch6;

import android.view.KeyEvent;
import android.view.View;

import com.inmobi.media.d9_2$g;
import com.inmobi.media.y5_2;

/**
 * The kinds of {@link MultiKeyListener} that run InMobi internals under the shrinker's names. Nothing in
 * the app constructs them; the served SDK runs its own, so this file stays out of the build.
 */
public final class SdkKeyListener implements View.OnKeyListener {
    public final int kind;
    public final Object target;

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        int i2 = kind;
        if (i2 == 0) {
            return d9_2$g.a((d9_2$g) this.target, view, i, keyEvent);
        }
        if (i2 == 1) {
            return y5_2.a((y5_2) this.target, view, i, keyEvent);
        }
        return false;
    }

    public SdkKeyListener(d9_2$g handler) {
        this.kind = 0;
        this.target = handler;
    }

    public SdkKeyListener(y5_2 handler) {
        this.kind = 1;
        this.target = handler;
    }
}
