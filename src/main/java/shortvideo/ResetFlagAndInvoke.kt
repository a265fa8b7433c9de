package shortvideo

import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment

class ResetFlagAndInvoke(
    val fragment: ShortVideoPlayerFragment,
    val onComplete: () -> Unit
) : () -> Unit {

    override fun invoke() {
        // isSwitchingEpisode is cleared before onComplete runs, so the callback already sees it false.
        fragment.viewModel.isSwitchingEpisode = false
        onComplete()
    }
}
