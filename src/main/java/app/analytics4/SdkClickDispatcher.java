package app.analytics4;

import android.view.View;

import com.inmobi.media.h4_2;
import com.inmobi.media.m7_2;
import com.inmobi.media.z5_2;

/**
 * The kinds of {@link ClickDispatcher} that run InMobi internals under the shrinker's names. Nothing in
 * the app constructs them; the served SDK runs its own, so this file stays out of the build.
 */
public final class SdkClickDispatcher implements View.OnClickListener {
    public final Object target;
    public final int actionId;

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 3: {
                h4_2.a((h4_2) target, view);
                break;
            }
            case 4: {
                m7_2.a((m7_2) target, view);
                break;
            }
            case 5: {
                z5_2.a((z5_2) target, view);
                break;
            }
        }
    }

    public SdkClickDispatcher(h4_2 target) {
        this.actionId = 3;
        this.target = target;
    }

    public SdkClickDispatcher(m7_2 target) {
        this.actionId = 4;
        this.target = target;
    }

    public SdkClickDispatcher(z5_2 target) {
        this.actionId = 5;
        this.target = target;
    }
}
