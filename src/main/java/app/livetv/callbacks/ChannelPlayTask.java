/*
 * Runnable that points the live TV view model at a given channel and its EPG bundle. It publishes
 * the channel bundle, stops the EPG timer and asks for that channel's details. The int variant
 * only picks a switch branch, and each branch runs the same three calls, so the result does not
 * depend on its value. All four fields are fixed in the constructor and read only when run
 * executes.
 */
package app.livetv.callbacks;

import dorvivio.phim.tv.shared.models.live.channel.ChannelBundle;
import dorvivio.phim.tv.shared.models.live.epg.EpgBundle;
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel;

public final class ChannelPlayTask implements Runnable {
    public final int variant;
    public final LiveTvViewModel viewModel;
    public final ChannelBundle channel;
    public final EpgBundle epg;

    public ChannelPlayTask(LiveTvViewModel viewModel, ChannelBundle channel, EpgBundle epg, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
        this.channel = channel;
        this.epg = epg;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0: {
                LiveTvViewModel viewModel = this.viewModel;
                ChannelBundle channel = this.channel;
                EpgBundle epg = this.epg;
                // channelBundle receives the bundle first. cancelEpgTimer and then
                // fetchChannelDetail follow, always in that order.
                viewModel.getChannelBundle().postValue(channel);
                viewModel.cancelEpgTimer();
                // channel must be non-null. Its id is read only at this step, so a null channel
                // would throw here after the bundle post and the timer cancel have already
                // happened. epg is forwarded without any check.
                viewModel.fetchChannelDetail(channel.getChannelId(), epg);
                return;
            }
            case 1: {
                LiveTvViewModel viewModel = this.viewModel;
                ChannelBundle channel = this.channel;
                EpgBundle epg = this.epg;
                viewModel.getChannelBundle().postValue(channel);
                viewModel.cancelEpgTimer();
                viewModel.fetchChannelDetail(channel.getChannelId(), epg);
                return;
            }
            default: {
                LiveTvViewModel viewModel = this.viewModel;
                ChannelBundle channel = this.channel;
                EpgBundle epg = this.epg;
                viewModel.getChannelBundle().postValue(channel);
                viewModel.cancelEpgTimer();
                viewModel.fetchChannelDetail(channel.getChannelId(), epg);
                return;
            }
        }
    }
}
