package shortvideo

import android.view.View
import app.player.sheets.ReportBottomSheet
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import app.util2.formatLargeNumber
import dorvivio.phim.tv.R
import dorvivio.phim.tv.customview.ShortButton
import dorvivio.phim.tv.shared.models.like.ReactContentRequest
import dorvivio.phim.tv.shared.models.linkplay.ShortVideoItem
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment

/**
 * The player's row buttons (the menu page has its own, ShortContentActionListener): a like of the
 * title, the episodes sheet of the selected season and the report sheet of the pressed episode.
 * Playback starts from the player's own details flow, so a bound row starts nothing.
 */
class ShortVideoPlayerActionListener(private val fragment: ShortVideoPlayerFragment) : ShortVideoAdapter.ItemActionListener {

    override fun onItemBound(view: View, item: ShortVideoItem, position: Int) {}

    override fun onItemAction(key: String, item: ShortVideoItem?, relatedView: View?) {
        val viewModel = fragment.viewModel
        when (key) {
            "favorite_press" -> viewModel.addDisposable(
                viewModel.contentService.reactToContent(ReactContentRequest(fragment.detailId, 2)).applyIoMainSchedulers()
                    .subscribeWithResult(PlayerReactResultHandler({ viewModel.showToast(fragment.getString(R.string.toast_fast_action)) }) { react ->
                        relatedView?.findViewById<ShortButton>(R.id.shortButtonFavorite)?.run {
                            setImageResource(if (react.status == 2) R.drawable.ic_short_button_liked else R.drawable.ic_short_button_un_like)
                            setCountText(react.count.formatLargeNumber())
                        }
                    })
            )
            "episodes_press" -> fragment.showSeasonPicker(viewModel.selectedSeason)
            "more_press" -> {
                // The report goes to the pressed episode (ReportSubmitLambda reads selectedEpisodeId).
                viewModel.selectedEpisodeId = item?.id ?: fragment.currentItemId
                fragment.getPlayerById(fragment.currentItemId)?.playWhenReady = false
                viewModel.addDisposable(viewModel.contentService.fetchReportTypes().applyIoMainSchedulers().subscribeWithResult { result ->
                    ResultPostCallback(viewModel)(result)
                    val reasons = viewModel.reportItems.value ?: return@subscribeWithResult
                    if (!fragment.isStateSaved) {
                        ReportBottomSheet(reasons, {}, {}, ReportSubmitLambda(fragment), true)
                            .show(fragment.childFragmentManager, ReportBottomSheet::class.java.simpleName)
                    }
                })
            }
        }
    }
}
