/*
 * After an optional delay, applies a newly loaded video to the player fragment on a child
 * coroutine in the given scope. It hides the buffering animation and resets playback state when
 * the content or episode id changed. It copies the ids, the title argument and the ad and media
 * tags from the current playable data onto the fragment. Pre-roll ads may then be requested.
 * Finally the ads loader is released, unless profile B in portrait has a premium-5 title with
 * matching billing, in which case the rented description is shown instead.
 */
package app.player.vod

import android.view.View
import app.ui.hide
import app.util.MiscUtils.findNavController
import com.airbnb.lottie.LottieAnimationView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.core.text.HtmlCompat
import com.google.android.exoplayer2.Player
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment
import dorvivio.phim.tv.v2.DorviVioActivity

class SubscribeUiDelayCoroutine(
    private val delayMillis: Long,
    private val fragment: VideoPlayerVodFragment,
    private val title: String
) {
    /**
     * The delay suspends the caller; all fragment updates happen afterwards in the launched child.
     */
    suspend operator fun invoke(coroutineScope2: CoroutineScope) {
        if (this.delayMillis > 0) {
            delay(this@SubscribeUiDelayCoroutine.delayMillis)
        }
        coroutineScope2.launch {
            // autoPlay is set on every run, even when the ids below turn out unchanged.
            this@SubscribeUiDelayCoroutine.fragment.autoPlay = true
            (this@SubscribeUiDelayCoroutine.fragment
                .findCachedViewById(R.id.exo_buffering) as LottieAnimationView?)?.hide()
            // Compares the view model's ids with those the fragment last applied. If either
            // differs, for example the same content id with a new episode id, playback is reset
            // and dvrPaused is recomputed.
            if (this@SubscribeUiDelayCoroutine.fragment.viewModel.currentContentId != this@SubscribeUiDelayCoroutine.fragment.currentTitleId || this@SubscribeUiDelayCoroutine.fragment.viewModel.currentEpisodeId != this@SubscribeUiDelayCoroutine.fragment.currentSeriesId) {
                this@SubscribeUiDelayCoroutine.fragment.resetPlaybackState()
                // dvrPaused becomes true when a details duration is set or a trial duration
                // exists.
                this@SubscribeUiDelayCoroutine.fragment.dvrPaused =
                    this@SubscribeUiDelayCoroutine.fragment.viewModel.isDetailsDurationSet() || this@SubscribeUiDelayCoroutine.fragment.viewModel.hasTrialDuration()
            }
            // The ids are stored only after the comparison, so a later run with the same ids skips
            // the reset.
            this@SubscribeUiDelayCoroutine.fragment.currentTitleId =
                this@SubscribeUiDelayCoroutine.fragment.viewModel.currentContentId
            this@SubscribeUiDelayCoroutine.fragment.currentSeriesId =
                this@SubscribeUiDelayCoroutine.fragment.viewModel.currentEpisodeId
            // The title argument is what gets stored as the fragment's videoUrl.
            this@SubscribeUiDelayCoroutine.fragment.videoUrl =
                this@SubscribeUiDelayCoroutine.title
            // Each read takes the current playable data. With no value, contentType, adsTag,
            // mediaTag and preAds all become null.
            this@SubscribeUiDelayCoroutine.fragment.contentType =
                this@SubscribeUiDelayCoroutine.fragment.viewModel.playableDataLiveData.getValue()?.contentType
            this@SubscribeUiDelayCoroutine.fragment.adsTag =
                this@SubscribeUiDelayCoroutine.fragment.viewModel.playableDataLiveData.getValue()?.adsTag
            this@SubscribeUiDelayCoroutine.fragment.mediaTag =
                this@SubscribeUiDelayCoroutine.fragment.viewModel.playableDataLiveData.getValue()?.mediaTag
            val preAds =
                this@SubscribeUiDelayCoroutine.fragment.viewModel.playableDataLiveData.getValue()?.adsList
            // This is the label of the current navigation destination, or empty when the fragment
            // is not added or there is no label. It is passed to both the ad request and its
            // listener.
            val currentTitle: CharSequence =
                (if (this@SubscribeUiDelayCoroutine.fragment.isAdded) findNavController(
                    this@SubscribeUiDelayCoroutine.fragment
                ).currentBackStackEntry?.destination?.label else null) ?: ""
            val requireActivity = this@SubscribeUiDelayCoroutine.fragment.activity
            // Ads run only inside DorviVioActivity, and only when casting is off or this is not the
            // current episode.
            if (requireActivity as? DorviVioActivity != null && (!(requireActivity as? DorviVioActivity)!!.isCastConnected() || !this@SubscribeUiDelayCoroutine.fragment.isCurrentEpisode())) {
                // A null adsList skips ads entirely; retryCount is reset only when an ads list
                // exists.
                if (preAds != null) {
                    this@SubscribeUiDelayCoroutine.fragment.retryCount = 0
                    // Pre-roll ads start only when the "pre" entry has at least one URL group
                    val adEntry = preAds.find { it.type == "pre" }
                    if (adEntry != null) {
                        // Groups the pre entry's URLs by type. Null or empty URLs give size 0, so
                        // no ads start.
                        val adMap = adEntry.urls?.groupBy { it.type }
                        if ((adMap?.size ?: 0) > 0 && preAds.isNotEmpty()) {
                            // Before ads start, the autoplay timer is cancelled and the casting
                            // controls are hidden.
                            this@SubscribeUiDelayCoroutine.fragment.cancelAutoPlayTimer()
                            this@SubscribeUiDelayCoroutine.fragment.setCastingVisible(false)
                            val player: Player? =
                                (this@SubscribeUiDelayCoroutine.fragment
                                    .findCachedViewById(R.id.playerView) as CustomExoPlayerView?)?.player
                            player?.volume =
                                this@SubscribeUiDelayCoroutine.fragment.playbackSpeed
                            // Ads are requested only when the fragment is both added and resumed,
                            // at index 0, with a listener built from the same title, entry and
                            // index.
                            if (this@SubscribeUiDelayCoroutine.fragment.isAdded && this@SubscribeUiDelayCoroutine.fragment.isResumed) {
                                this@SubscribeUiDelayCoroutine.fragment.hideAdViews()
                                this@SubscribeUiDelayCoroutine.fragment.requestAds(
                                    adEntry,
                                    currentTitle,
                                    0,
                                    this@SubscribeUiDelayCoroutine.fragment.createAdEventListener(
                                        currentTitle,
                                        adEntry,
                                        0
                                    )
                                )
                            } else {
                                // Otherwise the IMA loader is released and the player is left
                                // paused, with playWhenReady set to false.
                                this@SubscribeUiDelayCoroutine.fragment.imaAdsLoader?.release()
                                val playerToPause: Player? =
                                    (this@SubscribeUiDelayCoroutine.fragment
                                        .findCachedViewById(R.id.playerView) as CustomExoPlayerView?)?.player
                                playerToPause?.playWhenReady = false
                            }
                        }
                    }
                }
            }
            // Runs on every path, whether or not ads were requested.
            this@SubscribeUiDelayCoroutine.fragment.adPlaybackHelper?.initAttributes()
            this@SubscribeUiDelayCoroutine.fragment.isFromPayment = false
            // Only profile B in portrait can show the rented description; every other case
            // releases the ads loader.
            if (this@SubscribeUiDelayCoroutine.fragment.isProfileB() && !this@SubscribeUiDelayCoroutine.fragment.isLandscape()) {
                val playerDetailInfo =
                    this@SubscribeUiDelayCoroutine.fragment.viewModel.playerDetailsLiveData.getValue()
                var billingInfo =
                    this@SubscribeUiDelayCoroutine.fragment.viewModel.billingLiveData.getValue()
                // Falls back to the activity-wide billing info when the fragment's view model has
                // no value.
                if (billingInfo == null) {
                    billingInfo =
                        this@SubscribeUiDelayCoroutine.fragment.activityViewModel.billingLiveData.getValue()
                }
                // A missing player detail, or any isPremium value other than 5, releases the ads
                // loader.
                if (playerDetailInfo != null && playerDetailInfo.isPremium == 5) {
                    // The rented group shows only when billing info exists with non-empty bizInfo
                    // and benefit type 1. A null billing info counts as empty bizInfo, so it
                    // releases the loader.
                    if ((billingInfo?.bizInfo.isNullOrEmpty()) || (billingInfo != null && billingInfo.benefitInfo.type != 1)) {
                        this@SubscribeUiDelayCoroutine.fragment.releaseAdsLoader(this@SubscribeUiDelayCoroutine.fragment.imaAdsLoader)
                    } else {
                        // The first bizInfo title is formatted into tvod_des_portrait and rendered
                        // as HTML; if there is no title, an empty string is used.
                        val rentStr: String = billingInfo?.bizInfo?.firstOrNull()?.title ?: ""
                        (this@SubscribeUiDelayCoroutine.fragment
                            .findCachedViewById(R.id.tvTvodRentedDes) as AppCompatTextView?)?.let { view ->
                                view.text = HtmlCompat.fromHtml(
                                    String.format(
                                        this@SubscribeUiDelayCoroutine.fragment.getString(R.string.tvod_des_portrait),
                                        rentStr
                                    ), 63
                                )
                            }
                        (this@SubscribeUiDelayCoroutine.fragment
                            .findCachedViewById(R.id.groupTvodRented) as Group?)
                            ?.setVisibility(View.VISIBLE)
                    }
                } else {
                    this@SubscribeUiDelayCoroutine.fragment.releaseAdsLoader(this@SubscribeUiDelayCoroutine.fragment.imaAdsLoader)
                }
            } else {
                this@SubscribeUiDelayCoroutine.fragment.releaseAdsLoader(this@SubscribeUiDelayCoroutine.fragment.imaAdsLoader)
            }
            // Cancels only this launched child, once its single pass is done.
            this.cancel()
        }
    }
}
