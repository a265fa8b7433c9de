/*
 * Routes a login-style result to a push message fragment: kind 0 hands the bundle and error to the
 * fragment's dialog handler, and any other kind finishes the hosting activity with the bundle as
 * its result.
 */
package app.activityresult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import api.ApiException;

public final class ResultCallback2 implements LoginResponseCallback.ResultListener {

    public final int kind;
    public final PushMessageHelper owner;

    public ResultCallback2(PushMessageHelper owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onResult(final Bundle bundle, final ApiException error) {
        switch (kind) {
            case 0: {
                final PushMessageHelper this$0 = owner;
                final int k2 = PushMessageHelper.DEFAULT_CODE;
                this$0.handleDialogResult(bundle, error);
                break;
            }
            default: {
                final Fragment this$2 = owner;
                final int k3 = PushMessageHelper.DEFAULT_CODE;
                Activity activity = this$2.getActivity();
                // A fragment with no activity attached drops the result without any effect.
                if (activity != null) {
                    final Intent intent = new Intent();
                    if (bundle == null) {
                        // A null bundle still yields an intent, carrying an empty extras bundle.
                        intent.putExtras(new Bundle());
                    } else {
                        intent.putExtras(bundle);
                    }
                    // -1 is Activity.RESULT_OK, so the calling activity receives a success result.
                    activity.setResult(-1, intent);
                    activity.finish();
                    break;
                }
                break;
            }
        }
    }
}
