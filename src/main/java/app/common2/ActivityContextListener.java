package app.common2;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Injects the activity once its context is available. inject ignores repeat calls.
 */
public class ActivityContextListener implements OnContextAvailableListener {
	public final BaseHiltActivity activity;
	public ActivityContextListener(BaseHiltActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onContextAvailable(Context context) {
		activity.inject();
	}
}
