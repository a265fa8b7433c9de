/*
 * Handles the result of a Google Play services message send. It casts each result to Status and
 * writes one error log under the DorviVioActivity tag when the send did not succeed; a successful
 * status produces no output.
 */
package app.activity;

import android.util.Log;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import dorvivio.phim.tv.v2.DorviVioActivity;

public final class SendMessageAckCallback implements ResultCallback {
    /**
     * Stateless and shared. Only logs when status.isSuccess() is false; a failure is not reported
     * further.
     */
    public static final SendMessageAckCallback instance = new SendMessageAckCallback();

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
