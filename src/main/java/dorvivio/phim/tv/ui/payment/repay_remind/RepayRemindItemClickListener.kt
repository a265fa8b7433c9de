package dorvivio.phim.tv.ui.payment.repay_remind

import androidx.core.os.bundleOf
import app.bytes.navigateSafe as navigateTo
import app.ribbon.DetailsListener
import app.util.MiscUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class RepayRemindItemClickListener(private val fragment: RepayRemindFragment) : DetailsListener {
    override fun onPositionChanged(position: Int) {
    }

    override fun onItemClicked(item: DetailsItem, position: Int) {
        // Only a user group of exactly "B" opens the version-B detail screen; any other
        // value opens the VOD player. Both receive the item id as DETAIL_ID.
        MiscUtils.findNavController(fragment)
            .navigateTo(
                if (fragment.preferenceStorage.userGroup == "B") R.id.action_to_detailsFragmentVersionB else R.id.action_to_videoPlayerVodFragment,
                bundleOf("DETAIL_ID" to item.id)
            )
    }
}
