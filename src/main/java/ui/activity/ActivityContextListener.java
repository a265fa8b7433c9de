/*
 * Triggers the one-time Hilt injection of the splash activity as soon as the activity's context
 * becomes available during creation.
 */
package ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dorvivio.phim.tv.ui.splash.SplashScreenActivity;

public class ActivityContextListener implements OnContextAvailableListener {
    public final HiltActivity activity;

    public ActivityContextListener(HiltActivity hiltActivity) {
        this.activity = hiltActivity;
    }

    @Override // androidx.activity.contextaware.OnContextAvailableListener
    public void onContextAvailable(Context context) {
        HiltActivity hiltActivity = this.activity;
        // Shares the injected flag with HiltActivity, so a second callback does not inject again.
        // The cast means only a SplashScreenActivity can be injected this way.
        if (!hiltActivity.injected) {
            hiltActivity.injected = true;
            ((SplashInjector) hiltActivity.generatedComponent()).inject((SplashScreenActivity) hiltActivity);
        }
    }
}
