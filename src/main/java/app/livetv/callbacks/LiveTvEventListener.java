/*
 * Serves a LiveTvViewModel in two ways: as an Rx Consumer it turns a socket Throwable into a
 * player error event, and as a LiveData Observer it checks each new LiveTVChannel. The mode code
 * picks the observer branch, while accept ignores it.
 */
package app.livetv.callbacks;

import java.util.Map;

import androidx.lifecycle.Observer;
import app.ui.SingleLiveEvent;
import dorvivio.phim.tv.shared.models.LiveTVChannel;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel;

public final class LiveTvEventListener implements io.reactivex.functions.Consumer, Observer {

    /**
     * 1 selects the first observer branch; any other value selects the default one, which tests
     * the same conditions.
     */
    public final int mode;
    public final LiveTvViewModel viewModel;

    public LiveTvEventListener(LiveTvViewModel liveTvViewModel, int i) {
        this.mode = i;
        this.viewModel = liveTvViewModel;
    }

    @Override
    public final void accept(Object object) {
        LiveTvViewModel viewModel = this.viewModel;
        Throwable th = (Throwable) object;
        SingleLiveEvent<EventProperties> singleLiveEvent = viewModel.getPlayerEvent();
        EventProperties eventProperties = new EventProperties();
        eventProperties.eventName = "ui/show_error_player";
        Map<String, Object> map = eventProperties.params;
        map.put("ErrorType", "SOCKET");
        map.put("ErrorMessage", "SOCKET ERROR: " + th.getMessage());
        singleLiveEvent.setValue(eventProperties);
    }

    @Override
    public final void onChanged(Object object) {
        switch (this.mode) {
            case 1:
                LiveTvViewModel viewModel = this.viewModel;
                LiveTVChannel channel = (LiveTVChannel) object;
                if (channel == null) {
                    return;
                }
                Integer value = viewModel.getSelectedSubmenuIndex().getValue();
                if (value != null && value.intValue() == 102) {
                    return;
                }
                // The comparison result is not used.
                kotlin.jvm.internal.Intrinsics.areEqual(channel.isFavorite(), Boolean.FALSE);
                return;
            default:
                LiveTvViewModel viewModel2 = this.viewModel;
                LiveTVChannel channel2 = (LiveTVChannel) object;
                if (channel2 == null) {
                    return;
                }
                Integer value2 = viewModel2.getSelectedSubmenuIndex().getValue();
                // Inverted form of the case-1 test: a null or non-102 index reaches the
                // comparison.
                if (value2 == null || value2.intValue() != 102) {
                    kotlin.jvm.internal.Intrinsics.areEqual(channel2.isFavorite(), Boolean.FALSE);
                    return;
                }
                return;
        }
    }
}
