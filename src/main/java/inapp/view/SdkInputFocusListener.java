package inapp.view;

import android.view.View;

import logging.SdkLogger;

/**
 * The kind of {@link InputFocusListener} that runs the in-app SDK's logger internals under the shrinker's
 * names. Nothing in the app constructs it; the served SDK runs its own, so this file stays out of the build.
 */
public final class SdkInputFocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final Object owner;

    public SdkInputFocusListener(LogCallback c) {
        kind = 0; owner = c;
    }

    @Override
    public final void onFocusChange(View view, boolean concurrence) {
        switch (kind) {
            case 0 -> {
                LogCallback caller = (LogCallback) owner;
                // The message object is built from the caller, the view and the focus flag.
                SdkLogger.log$default(caller.sdkInstance.logger, 0, null, new PreferenceStorage(caller, view, concurrence), 3);
            }
        }
    }
}
