/*
 * Reloads a channel group's ribbon when a Boolean LiveData emits, but only for the request code
 * that matches the observer's kind. The fragment, group id and code are captured at construction,
 * so one observer serves one group and one code.
 */
package app.livetv;

import androidx.lifecycle.Observer;

public final class GroupChannelObserver implements Observer<Boolean> {
    public final int code;
    public final LiveTvChannelFragment fragment;
    public final String groupId;
    // Kind 0 reloads only for code 103, any other kind only for code 102.
    public final int kind;

    @Override
    public final void onChanged(Boolean bool) {
        // The emitted Boolean is never read; every emission, true, false or null, goes through the
        // code check.
        switch (this.kind) {
            case 0:
                int groupCode = this.code;
                LiveTvChannelFragment channelFragment = this.fragment;
                String id = this.groupId;
                // Example: kind 0 with code 102 does nothing, and kind 0 with code 103 calls
                // loadRibbon(id, 103).
                if (groupCode == 103) {
                    channelFragment.loadRibbon(id, groupCode);
                }
                return;
            default:
                int requestCode = this.code;
                LiveTvChannelFragment liveTvChannelFragment = this.fragment;
                String str = this.groupId;
                if (requestCode == 102) {
                    liveTvChannelFragment.loadRibbon(str, requestCode);
                    return;
                }
                return;
        }
    }

    /**
     * The arguments come in the order code, fragment, group id, kind, not in field order.
     */
    public GroupChannelObserver(int code, LiveTvChannelFragment liveTvChannelFragment, String str, int kind) {
        this.kind = kind;
        this.code = code;
        this.fragment = liveTvChannelFragment;
        this.groupId = str;
    }
}
