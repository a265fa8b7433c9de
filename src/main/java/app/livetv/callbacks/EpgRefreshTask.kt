package app.livetv.callbacks

import java.util.TimerTask
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel

internal class EpgRefreshTask(private val viewModel: LiveTvViewModel) : TimerTask() {
    override fun run() {
        // Replays the current channel if there is one, then cancels, purges and clears
        // epgTimer so it does not fire again.
        val channel = viewModel.channelBundle.value
        channel?.let {
            viewModel.selectChannel(it)
        }
        viewModel.epgTimer?.let {
            it.cancel()
            it.purge()
        }
        viewModel.epgTimer = null
    }
}
