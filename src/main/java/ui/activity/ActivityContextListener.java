package ui.activity;

import android.content.Context;

import contextaware.ContextAvailableListener;

import dorvivio.phim.tv.ui.splash.SplashScreenActivity;

/**
 * Runs injection once the activity's context is available. The injected flag makes repeated
 * callbacks a no-op.
 */
public class ActivityContextListener implements ContextAvailableListener {
    public final HiltActivity activity;

    public ActivityContextListener(HiltActivity hiltActivity) {
        this.activity = hiltActivity;
    }

    @Override // contextaware.ContextAvailableListener
    public void onContextAvailable(Context context) {
        HiltActivity hiltActivity = this.activity;
        if (!hiltActivity.injected) {
            hiltActivity.injected = true;
            ((SplashInjector) hiltActivity.generatedComponent()).inject((SplashScreenActivity) hiltActivity);
        }
    }
}
