/*
 * Runs a one-time refresh of the video player's free-preview branding and its ad overlay, working
 * directly on a VideoPlayerVodFragment. After an optional delay, run launches a coroutine that
 * reads the fragment's viewModel and playerProps and builds the list of brand objects whose time
 * windows contain the current position. From that list it updates the brand widget, the count
 * badge, the analytics event and the brand rotation timer. The same job then closes the ad overlay
 * and restores the normal player controls and selected subtitle, but only if an ad view is still
 * showing. Views are reached through the fragment's findViewCached, mostly with safe casts.
 */
package dorvivio.phim.tv.ui.player

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.coroutines.launch
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.imageview.ShapeableImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import app.tracking2.TrackingSession
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.player.TimerCountDownLifecycle
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import app.player.vod.addIndicatorCoroutine
import app.player.vod.AnimationEndListener
import app.player.vod.BrandSwitchTimerCallback
import app.player.vod.FragmentResetAction
import androidx.lifecycle.lifecycleScope
import app.ui.hide
import app.ui.hideIfVisible
import app.ui.show

/**
 * Waits for the given delay, then refreshes the brand widget and the ad overlay once.
 */
class DelayedBrandCheck(
    private val delayMs: Long,
    private val fragment: VideoPlayerVodFragment
) {
    /**
     * The caller's coroutine is suspended for delayMs first. The refresh itself runs in a child
     * launched in scope, so run returns once that child is started, not when it finishes.
     */
    suspend fun run(
        scope: CoroutineScope
    ) {
        // A zero or negative delay skips the suspension and the refresh is launched at once.
        if (delayMs > 0) {
            delay(delayMs)
        }
        scope.launch {
            // with(fragment) makes viewModel, playerProps, findViewCached, lifecycleScope and the
            // other unqualified names resolve against the fragment.
            with(fragment) {
                // The freePreview label lets the connectivity check further down leave the whole
                // brand refresh while still falling through to the ad section at the end.
                run freePreview@{
                    if (viewModel.isFreePreview()) {
                        viewModel.getProductItems()
                        // Indicators are hidden when paused or in portrait. The indicator
                        // coroutine only starts while playing in landscape, and only when the
                        // position is past zero or an ad is playing.
                        if (!playerProps.isPlaying || !isLandscape()) {
                            setIndicatorsVisible(false)
                        } else if (playerProps.position != 0L || viewModel.isAdPlaying) {
                            val ctxConn = activity
                            val networkInfo = if (ctxConn != null) {
                                val cm = ctxConn.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                                cm?.activeNetworkInfo
                            } else {
                                null
                            }
                            // Without an attached activity the connectivity check is skipped.
                            if (ctxConn == null || networkInfo != null && (networkInfo.type == ConnectivityManager.TYPE_WIFI || networkInfo.type == ConnectivityManager.TYPE_MOBILE) && networkInfo.isConnected) {
                                // The position is in milliseconds and is truncated to whole
                                // seconds, so 65400 gives 65.
                                val current = (playerProps.position / 1000).toInt()
                                val mainDispatcher = Dispatchers.Main
                                // This runs in the fragment's lifecycleScope on the main
                                // dispatcher, not in the scope passed to run, so its lifetime
                                // follows the fragment.
                                this.lifecycleScope.launch(mainDispatcher, block = { addIndicatorCoroutine(0L, this@with, current) })
                            }
                        }
                        if (playerProps.isPlaying) {
                            // Keeps only brands whose startAt and endAt window contains the
                            // current position, with one entry per objectId. Two entries sharing
                            // an objectId collapse to the first.
                            val brandList = viewModel.getBrandIndexingItems().filter { obj ->
                                isPositionInRange(obj.startAt, obj.endAt)
                            }.distinctBy { item ->
                                item.objectId
                            }
                            // With an empty tag, the rotation below finds no shown brand and
                            // starts again from the first brand on a later pass.
                            if (brandList.isEmpty()) {
                                val widgetBrand = findViewCached(R.id.ivWidgetBrand)
                                val iv = widgetBrand as? ImageView
                                iv?.tag = ""
                            }
                            val showBrandItem = brandList.isNotEmpty() && isLandscape()
                            // pendingTags is cleared and refilled on every pass, so it holds
                            // exactly the objectIds that are current now.
                            viewModel.pendingTags.clear()
                            val pendingTags = viewModel.pendingTags
                            val bindedObjectIds = brandList.map { it.objectId }
                            pendingTags.addAll(bindedObjectIds)
                            // newBrands is true only when some current objectId was absent from
                            // the previous backup. Going from [a, b] to [a] is not new, because
                            // [a] is contained in the backup. The backup is then overwritten for
                            // the next comparison.
                            val contains = viewModel.indexingBarTag.brandingTagsBackup.containsAll(pendingTags)
                            val newBrands = !contains && pendingTags.isNotEmpty()
                            viewModel.indexingBarTag.brandingTagsBackup.clear()
                            viewModel.indexingBarTag.brandingTagsBackup.addAll(pendingTags)
                            // The brandItem label lets the already-visible case skip the fade-in
                            // without leaving the outer brand refresh.
                            run brandItem@{
                                if (showBrandItem) {
                                    updateIndexingBar(true)
                                    val ctxConn2 = activity
                                    val networkInfo2 = if (ctxConn2 != null) {
                                        val cm = ctxConn2.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                                        cm?.activeNetworkInfo
                                    } else {
                                        null
                                    }
                                    // Here an attached activity without a connected Wi-Fi or
                                    // mobile network ends the whole freePreview block. That skips
                                    // the badge count, the widget image, the event and the
                                    // rotation timer below.
                                    if (ctxConn2 != null && (networkInfo2 == null || !(networkInfo2.type == ConnectivityManager.TYPE_WIFI || networkInfo2.type == ConnectivityManager.TYPE_MOBILE) || !networkInfo2.isConnected)) {
                                        return@freePreview
                                    }
                                    val clOptionalWidget = findViewCached(R.id.clOptionalWidget)
                                    (clOptionalWidget as? ConstraintLayout)?.let { it.show() }
                                    // When new brands arrive while the brand item is already
                                    // visible, startPlaybackAt(200L) is called and the fade-in
                                    // below is skipped.
                                    if (newBrands) {
                                        val mlBrandItemTag = findViewCached(R.id.mlBrandItem)
                                        val mlBrandItem = mlBrandItemTag as? MotionLayout
                                        if (mlBrandItem != null && mlBrandItem.visibility == View.VISIBLE) {
                                            startPlaybackAt(200L)
                                            return@brandItem
                                        }
                                    }
                                    if (newBrands) {
                                        val mlBrandItemTag2 = findViewCached(R.id.mlBrandItem)
                                        val mlBrandItem2 = mlBrandItemTag2 as? MotionLayout
                                        // The fade-in runs only when the item exists and is
                                        // hidden. Alpha starts at 0 and animates to 1 over 200 ms,
                                        // with AnimationEndListener attached to the fragment.
                                        if (mlBrandItem2 == null || mlBrandItem2.visibility != View.VISIBLE) {
                                            val mlBrandItemTag3 = findViewCached(R.id.mlBrandItem)
                                            val mlBrandItem3 = mlBrandItemTag3 as? MotionLayout
                                            if (mlBrandItem3 != null && mlBrandItem3.visibility != View.VISIBLE) {
                                                mlBrandItem3.alpha = 0f
                                                mlBrandItem3.show()
                                                mlBrandItem3.animate().alpha(1f).setDuration(200L).setListener(
                                                    AnimationEndListener(this)
                                                ).start()
                                            }
                                        }
                                    }
                                } else {
                                    // With no brands, or in portrait, the item is hidden only if
                                    // it is currently visible, and FragmentResetAction is passed
                                    // to the hide call.
                                    val mlBrandItemTag4 = findViewCached(R.id.mlBrandItem)
                                    val mlBrandItem4 = mlBrandItemTag4 as? MotionLayout
                                    mlBrandItem4?.let { it.hideIfVisible(FragmentResetAction(this)) }
                                }
                            }
                            // The badge visibility is written into both the start and end
                            // constraint sets, so it holds at either end of the MotionLayout
                            // transition.
                            val visibleNumber = if (brandList.size > 1) View.VISIBLE else View.GONE
                            val mlBrandItemTag5 = findViewCached(R.id.mlBrandItem)
                            (mlBrandItemTag5 as? MotionLayout)?.getConstraintSet(R.id.start)?.getConstraint(R.id.tvNumberOfBrand)?.propertySet?.visibility = visibleNumber
                            val mlBrandItemTag6 = findViewCached(R.id.mlBrandItem)
                            (mlBrandItemTag6 as? MotionLayout)?.getConstraintSet(R.id.end)?.getConstraint(R.id.tvNumberOfBrand)?.propertySet?.visibility = visibleNumber
                            // The badge counts the brands besides the one shown: three brands give
                            // "+2", and a single brand gives an empty text.
                            val tvNumberOfBrandTag = findViewCached(R.id.tvNumberOfBrand)
                            (tvNumberOfBrandTag as? AppCompatTextView)?.text = if (brandList.size > 1) "+${brandList.size - 1}" else ""
                            // A pending nextEpisodeTimer, such as the one created at the end of
                            // this block, stops the widget from being refreshed and rotated again
                            // until it is cleared.
                            if (nextEpisodeTimer == null) {
                                viewModel.filterBrandObjects()
                                // When the filter has produced nothing, objects is empty,
                                // thumbnailUrl stays empty and the image load is skipped.
                                val objects = viewModel.brandFilteredLiveData.value ?: emptyList()
                                if (playerProps.isPlaying) {
                                    // findBrand is the brand whose objectId equals the widget's
                                    // current tag, that is, the brand on screen when this pass
                                    // began.
                                    val findBrand = brandList.firstOrNull { obj ->
                                        val ivWidgetBrand = findViewCached(R.id.ivWidgetBrand)
                                        (ivWidgetBrand as? ImageView)?.tag == obj.objectId
                                    }
                                    var thumbnailUrl = ""
                                    // Wraps to the first brand when none is shown or the shown one
                                    // sits at or beyond lastIndex. If that gives 2
                                    // for three brands, index 2 wraps to 0.
                                    if (findBrand == null || brandList.indexOf(findBrand) >= brandList.lastIndex) {
                                        val ivWidgetBrand2 = findViewCached(R.id.ivWidgetBrand)
                                        val iv2 = ivWidgetBrand2 as? ImageView
                                        val first = brandList.firstOrNull()
                                        iv2?.tag = first?.objectId ?: ""
                                        val first2 = brandList.firstOrNull()
                                        val resolvedObject = objects.firstOrNull { obj ->
                                            obj.id == first2?.objectId
                                        }
                                        thumbnailUrl = resolvedObject?.thumbnailUrl ?: ""
                                    } else {
                                        // In this branch the shown brand sits before lastIndex, so
                                        // the index steps forward by one: with three brands and
                                        // index 1 shown, brand 2 comes next.
                                        val brandIndex = brandList.indexOf(findBrand)
                                        val safeIndex = if (brandIndex > -1 && brandIndex < brandList.lastIndex) brandIndex + 1 else 0
                                        val brand = brandList.getOrNull(safeIndex)
                                        val ivWidgetBrand3 = findViewCached(R.id.ivWidgetBrand)
                                        val iv3 = ivWidgetBrand3 as? ShapeableImageView
                                        iv3?.tag = brand?.objectId ?: ""
                                        val resolvedObject2 = objects.firstOrNull { obj ->
                                            obj.id == brand?.objectId
                                        }
                                        thumbnailUrl = resolvedObject2?.thumbnailUrl ?: ""
                                    }
                                    // The show_brand event fires only while findBrand's
                                    // _isDisplayedToastBranding flag is false. It names findBrand,
                                    // not the newly chosen brand. Without player details it is
                                    // still tracked, just without these params.
                                    if (findBrand != null && !findBrand._isDisplayedToastBranding) {
                                        val props = EventProperties()
                                        props.eventName = "show_brand"
                                        val playerDetails = viewModel.playerDetailsLiveData.value
                                        if (playerDetails != null) {
                                            props.params.run {
                                                put("content_id", playerDetails.id)
                                                put("content_title", viewModel.getContentTitle(isProfileB(), isLandscape()))
                                                put("brand_name", viewModel.brandFilteredLiveData.value?.firstOrNull { obj -> obj.id == findBrand.objectId }?.name ?: "")
                                                put("session_id", TrackingSession.params["session_id"] ?: "")
                                            }
                                        }
                                        AnalyticsManager.trackEvent(props)
                                    }
                                    // The brand is marked as displayed here, and null is passed
                                    // when no brand was on the widget.
                                    viewModel.markBrandItemsAsDisplayed(findBrand?.objectId)
                                    if (thumbnailUrl.isNotEmpty()) {
                                        val ivWidgetBrand4 = findViewCached(R.id.ivWidgetBrand)
                                        (ivWidgetBrand4 as? ShapeableImageView)?.let { iv4 ->
                                            Glide.with(iv4.context).load(thumbnailUrl).transition(DrawableTransitionOptions.withCrossFade()).placeholder(R.drawable.img_placeholder_video_indexing).error(R.drawable.img_placeholder_video_indexing).into(findViewCached(R.id.ivWidgetBrand) as ShapeableImageView)
                                        }
                                    }
                                    // A timer is needed only when there is more than one brand to
                                    // rotate. It counts down 5000 ms and then calls
                                    // BrandSwitchTimerCallback.
                                    if (brandList.size > 1) {
                                        nextEpisodeTimer = TimerCountDownLifecycle(this, 5000L, BrandSwitchTimerCallback(this))
                                    }
                                }
                            }
                        }
                    }
                }
                // This ad section runs after the brand block on every path, including an early
                // return from freePreview. It continues only if the ad-repeat text or the skip-ads
                // button is visible; otherwise the job cancels itself.
                val tvAdRepeatTag = findViewCached(R.id.tvAdRepeat)
                val tvAdRepeat = tvAdRepeatTag as? TextView
                if (tvAdRepeat == null || tvAdRepeat.visibility != View.VISIBLE) {
                    val btnSkipAds = findViewCached(R.id.btnSkipAds)
                    // A missing view, or one that is not a Button, counts as not visible.
                    if (!(btnSkipAds as? Button)?.let { button -> button.visibility == View.VISIBLE }.let { if (it == null) false else it }) {
                        this@launch.cancel()
                        return@launch
                    }
                }
                // When playback has stopped, the ad overlay is left as it is and the job ends.
                if (!playerProps.isPlaying) {
                    this@launch.cancel()
                    return@launch
                }
                // Restores the normal player. The ad controls are hidden and cleared, and the
                // player view drops to elevation 0 and redraws. The logo is shown, the controller
                // is enabled but kept hidden, and the top controller bar is hidden.
                val btnSkipAdsTag = findViewCached(R.id.btnSkipAds)
                (btnSkipAdsTag as? Button)?.let { button -> button.hide() }
                val tvAdRepeatTag2 = findViewCached(R.id.tvAdRepeat)
                (tvAdRepeatTag2 as? TextView)?.let { tv -> tv.hide() }
                val tvAdRepeatTag3 = findViewCached(R.id.tvAdRepeat)
                (tvAdRepeatTag3 as? TextView)?.text = ""
                val playerViewTag = findViewCached(R.id.playerView)
                (playerViewTag as? CustomExoPlayerView)?.elevation = 0f
                val playerViewTag2 = findViewCached(R.id.playerView)
                (playerViewTag2 as? CustomExoPlayerView)?.invalidate()
                val imgLogoTag = findViewCached(R.id.imgLogo)
                (imgLogoTag as? ImageView)?.let { imageView -> imageView.show() }
                val playerViewTag3 = findViewCached(R.id.playerView)
                (playerViewTag3 as? PlayerView)?.useController = true
                val playerViewTag4 = findViewCached(R.id.playerView)
                (playerViewTag4 as? PlayerView)?.hideController()
                val topControllerTag = findViewCached(R.id.top_controller_container)
                (topControllerTag as? ConstraintLayout)?.let { cl -> cl.hide() }
                // In portrait the payment conversion label is moved back to its untranslated
                // position.
                if (!isLandscape()) {
                    val tvPaymentConversionTag = findViewCached(R.id.tv_payment_conversion)
                    (tvPaymentConversionTag as? AppCompatTextView)?.translationY = 0f
                }
                // The selected subtitle is reapplied locally and, when it has an id, also sent to
                // the cast track selection.
                viewModel.subtitlesLiveData.value?.find { subtitle -> subtitle.isSelected }?.let { subtitle ->
                    setSubtitle(subtitle)
                    subtitle.id?.let { id -> selectCastTrack(id) }
                }
                // One-shot job: ends itself once the overlay has been updated.
                this@launch.cancel()
            }
        }
    }
}
