package app.dispatch6;

import android.view.View;

import com.inmobi.media.g6_2;
import com.inmobi.media.s6_2;

/**
 * The kind of {@link SwitchClickListener} that runs InMobi internals under the shrinker's names. Nothing in
 * the app constructs it; the served SDK runs its own, so this file stays out of the build.
 */
public final class SdkSwitchClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object argument;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                s6_2.a((s6_2) this.owner, (g6_2) this.argument, view);
                return;
        }
    }

    public SdkSwitchClickListener(s6_2 target, g6_2 value) {
        kind = 0;
        owner = target;
        this.argument = value;
    }
}
