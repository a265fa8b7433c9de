package app.livetv.callbacks;

import dorvivio.phim.tv.shared.models.live.channel.ChannelBundle;
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel;

/**
 * Restarts one channel from its id, passing null as the second argument to playChannel. Every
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
        switch (this.variant) {
            case 0: {
                LiveTvViewModel viewModel = this.viewModel;
                ChannelBundle channel = this.channel;
                // currentChannel and currentProgram both receive null before resetPlaybackState,
                // and playChannel always runs last.
                viewModel.currentChannel.k(null);
                viewModel.currentProgram.k(null);
                viewModel.resetPlaybackState();
                // channel must be non-null. Its id is read when the task runs, not when it is
                // built.
                viewModel.playChannel(channel.getChannelId(), null);
                return;
            }
            case 1: {
                LiveTvViewModel viewModel = this.viewModel;
                ChannelBundle channel = this.channel;
                viewModel.currentChannel.k(null);
                viewModel.currentProgram.k(null);
                viewModel.resetPlaybackState();
                viewModel.playChannel(channel.getChannelId(), null);
                return;
            }
            default: {
                LiveTvViewModel viewModel = this.viewModel;
                ChannelBundle channel = this.channel;
                viewModel.currentChannel.k(null);
                viewModel.currentProgram.k(null);
                viewModel.resetPlaybackState();
                viewModel.playChannel(channel.getChannelId(), null);
                return;
            }
        }
    }
}
