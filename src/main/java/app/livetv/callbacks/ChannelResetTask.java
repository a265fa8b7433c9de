/*
 * Runnable that clears the live TV view model's current channel and EPG before asking again for
 * one channel's details. Unlike the play task it carries no EPG bundle. The constructor stores the
 * view model, channel and variant for use in run.
 */
package app.livetv.callbacks;

import dorvivio.phim.tv.shared.models.live.channel.ChannelBundle;
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel;

/**
 * Restarts one channel from its id, passing null as the second argument to fetchChannelDetail. Every
 * variant runs the same steps.
 */
public final class ChannelResetTask implements Runnable {
    public final int variant;
    public final LiveTvViewModel viewModel;
    public final ChannelBundle channel;

    public ChannelResetTask(LiveTvViewModel viewModel, ChannelBundle channel, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
        this.channel = channel;
    }

    @Override
    public final void run() {
        // The variant only chooses among branches with identical bodies, so 0, 1 and any other
        // value all clear and reload the same way.
        switch (this.variant) {
            case 0: {
                LiveTvViewModel viewModel = this.viewModel;
                ChannelBundle channel = this.channel;
                // liveChannel and currentEpg both receive null before cancelEpgTimer,
                // and fetchChannelDetail always runs last.
                viewModel.getLiveChannel().postValue(null);
                viewModel.getCurrentEpg().postValue(null);
                viewModel.cancelEpgTimer();
                // The id is the only thing read from the bundle, so channel must be non-null. By
                // this point both live values have already been posted as null and the timer
                // cancelled.
                viewModel.fetchChannelDetail(channel.getChannelId(), null);
                return;
            }
            case 1: {
                LiveTvViewModel viewModel = this.viewModel;
                ChannelBundle channel = this.channel;
                viewModel.getLiveChannel().postValue(null);
                viewModel.getCurrentEpg().postValue(null);
                viewModel.cancelEpgTimer();
                viewModel.fetchChannelDetail(channel.getChannelId(), null);
                return;
            }
            default: {
                LiveTvViewModel viewModel = this.viewModel;
                ChannelBundle channel = this.channel;
                viewModel.getLiveChannel().postValue(null);
                viewModel.getCurrentEpg().postValue(null);
                viewModel.cancelEpgTimer();
                viewModel.fetchChannelDetail(channel.getChannelId(), null);
                return;
            }
        }
    }
}
