/*
 * Runnable that selects a channel known only by its id. It wraps the id in a new ChannelBundle and
 * passes that, with null as the second argument, to the view model's selectChannel. Both switch
 * branches do the same, so the variant value does not change the outcome.
 */
package app.livetv.callbacks;

import dorvivio.phim.tv.shared.models.live.channel.ChannelBundle;
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel;

public final class ChannelSelectTask implements Runnable {
    public final int variant;
    public final LiveTvViewModel viewModel;
    public final String channelId;

    public ChannelSelectTask(LiveTvViewModel viewModel, String channelId, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
        this.channelId = channelId;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0: {
                LiveTvViewModel viewModel = this.viewModel;
                String channelId = this.channelId;
                viewModel.selectChannel(new ChannelBundle(channelId), null);
                return;
            }
            default: {
                LiveTvViewModel viewModel = this.viewModel;
                String channelId = this.channelId;
                viewModel.selectChannel(new ChannelBundle(channelId), null);
                return;
            }
        }
    }
}
