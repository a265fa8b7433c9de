/*
 * Checks the Status from a Google Play services send and, on any unsuccessful status, logs one
 * error line tagged DorviVioActivity. Its body matches the other send callbacks in this package
 * line for line, so which one is registered changes nothing.
 */
package app.activity;

import android.util.Log;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import dorvivio.phim.tv.v2.DorviVioActivity;

public final class SendMessageRetryCallback implements ResultCallback {
    /**
     * Stateless and shared. Logs only when status.isSuccess() is false; this callback does not resend
     * anything.
     */
    public static final SendMessageRetryCallback instance = new SendMessageRetryCallback();

    @Override
    public final void onResult(Result result) {
        Status status = (Status) result;
        DorviVioActivity.Companion companion = DorviVioActivity.Companion;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(status, "status");
        if (!status.isSuccess()) {
            Log.e("DorviVioActivity", "Sending message failed");
        }
    }
}
