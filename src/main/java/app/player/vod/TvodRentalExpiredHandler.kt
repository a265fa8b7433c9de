package app.player.vod

import androidx.constraintlayout.widget.Group
import app.ui.hide
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

// Hides the rented group, releases the ads loader and re-posts the billing with benefit type 2.
class TvodRentalExpiredHandler(
    private val fragment: VideoPlayerVodFragment
) : () -> Unit {

    override fun invoke(): Unit = with (fragment) {
        (findCachedViewById(R.id.groupTvodRented) as Group?)?.hide()
        // The ads loader is released before the billing is changed.
        releaseAdsLoader(imaAdsLoader)
        val billing = activityViewModel.billingLiveData.value
        // The type is set on the held object itself. If no billing is held, this is skipped and
        // null is passed on.
        billing?.benefitInfo?.type = 2
        activityViewModel.billingLiveData.value = billing
    }
}
