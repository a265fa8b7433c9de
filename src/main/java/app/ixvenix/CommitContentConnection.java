/*
 * Wraps an InputConnection so rich content an input method commits reaches a callback first; only
 * when the callback declines is the content passed on to the wrapped connection.
 */
package app.ixvenix;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import editing.ContentCommitHandler;

public class CommitContentConnection extends InputConnectionWrapper {

    public final ContentCommitter callback;

    /**
     * Wraps the given {@link InputConnection} and passes committed content to the callback first.
     */
    public CommitContentConnection(InputConnection target, boolean mutable,
                                   ContentCommitter contentCommitter) {
        super(target, mutable);
        callback = contentCommitter;
    }

    @Override
    public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        // Stays null when the platform object is null or the device is below API 25, so the
        // callback must accept a null info.
        CommittedContentInfo contentInfoCompat = null;
        if (inputContentInfo != null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            contentInfoCompat = new CommittedContentInfo(
                    new CommittedContentInfo.Api25InputContentInfo(inputContentInfo));
        }
        // When the callback returns true, the wrapped connection never sees the content; otherwise
        // the original arguments go to super.
        return ((ContentCommitHandler) callback).onCommitContent(contentInfoCompat, flags, opts) ||
                super.commitContent(inputContentInfo, flags, opts);
    }
}
