package app.activityresult;

import android.content.DialogInterface;

/**
 * The kind of {@link DialogCancelListener} that cancels a sign-in SDK's dialog under the shrinker's names
 * (LoginResponseCallback stands nowhere). Nothing in the app constructs it, so this file stays out of the build.
 */
public final class SdkDialogCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object wrapper;

    public SdkDialogCancelListener(LoginResponseCallback dialogWrapper){
        this.kind = 0;
        this.wrapper = dialogWrapper;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        switch (kind) {
            case 0: {
                LoginResponseCallback this$0 = (LoginResponseCallback) wrapper;
                this$0.cancel();
                break;
            }
        }
    }
}
