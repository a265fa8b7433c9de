/*
 * Places, moves and removes shopping indicator overlays on the video player for one entry of the
 * view model's predicted boxes. addIndicatorCoroutine waits the given time, then launches
 * indicatorUpdateCoroutine. That coroutine matches each box to an existing overlay by the objectId
 * stored in the view's IndicatorTag, and then creates, resizes or fades out layouts in
 * fragment.overlayViews. After each box it re-checks every overlay against the boxes at index and
 * index + 1, and at the end it updates the indexing bar and the red-dot badge.
 * fragment.overlayViews is the shared record of shown indicators that every step reads and
 * changes.
 */
package app.player.vod

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.MarginLayoutParamsCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.widget.ResizeAnimation
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.video_indexing.IndicatorTag
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment
import app.ui.fadeOutIfVisible
import app.ui.fadeIn
import app.ui.fadeOut
import app.ui.setOnDebouncedClickListener
import app.bytes.NavigationUtils

internal suspend fun CoroutineScope.addIndicatorCoroutine(
    currentPosition: Long,
    fragment: VideoPlayerVodFragment,
    index: Int,
) {
    // A zero or negative position skips the wait, so the update starts at once; otherwise the
    // position value is used as a delay in milliseconds.
    if (currentPosition > 0L) delay(currentPosition)

    // The update runs as a child coroutine in this scope, so this function returns right after
    // launching it.
    launch {
        indicatorUpdateCoroutine(fragment, index)
    }
}

private suspend fun CoroutineScope.indicatorUpdateCoroutine(fragment: VideoPlayerVodFragment, index: Int) {
    // With no boxes for this index, every current overlay is passed to toggleOverlayLayout,
    // iterating over a snapshot of overlayViews.
    val predBoxes = fragment.viewModel.predBoxesByIndex()[index]
    if (predBoxes == null) {
        fragment.overlayViews.toList().forEach { frameLayout ->
            fragment.toggleOverlayLayout(frameLayout)
        }
    } else {
        predBoxes.forEach { predBox ->
            val indicatorTag = IndicatorTag(predBox)
            // Matching uses objectId only, so two tags whose objectId is null also match each
            // other.
            val updatingLayout = fragment.overlayViews.find { view ->
                (view.tag as? IndicatorTag)?.predBoxes?.objectId == indicatorTag.predBoxes?.objectId
            }

            // Each return@run skips only the create, update or remove step for this box; the
            // re-check loop below still runs.
            run {
                // There are three cases: create when no layout exists and playback is in the box's
                // range, update or remove when a layout exists, and nothing when no layout exists
                // and the range has not been reached.
                if (updatingLayout == null && fragment.isPositionInRange(predBox.startAt, predBox.endAt)) {
                    val context = fragment.context ?: return@run

                    val contentFrame = fragment.view?.findViewById<CustomExoPlayerView>(R.id.playerView)
                        ?.findViewById<FrameLayout>(R.id.exo_content_frame) ?: return@run

                    val overlay = fragment.view?.findViewById<CustomExoPlayerView>(R.id.playerView)
                        ?: return@run
                    // The tag is set before the layout is added, so later passes and the re-check
                    // loop can find this layout by objectId.
                    val indicatorLayout = FrameLayout(context).apply {
                        tag = indicatorTag
                        overlay.findViewById<FrameLayout>(R.id.exo_overlay)?.addView(this)
                    }
                    // isDisplayed makes trackShowIndicator fire only the first time a box is
                    // shown, whether it is created here or resized below.
                    if (!predBox.isDisplayed) {
                        fragment.trackShowIndicator()
                    }
                    predBox.isDisplayed = true
                    fragment.overlayViews.add(indicatorLayout)

                    // addView into the FrameLayout gives FrameLayout params, which are margin
                    // params; a layout that was never attached has none and is left unpositioned.
                    val params = (indicatorLayout.layoutParams as? ViewGroup.MarginLayoutParams) ?: return@run
                    // The top offset comes from predBox.y and the left from predBox.x. For
                    // example, in a 1000x500 frame at (10, 20), x = 0.25 and y = 0.5 give left 260
                    // and top 270, and width 0.2 with height 0.1 gives a 200x50 box.
                    val x: Double = predBox.y * contentFrame.height + contentFrame.y
                    val y: Double = predBox.x * contentFrame.width + contentFrame.x

                    params.width = (contentFrame.width * (predBox.width ?: 0.0)).toInt()
                    params.height = (contentFrame.height * (predBox.height ?: 0.0)).toInt()
                    params.setMargins(y.toInt(), x.toInt(), 0,0)

                    indicatorLayout.layoutParams = params
                    // The 32dp icon is centred inside the box, whatever size the box is.
                    val dimen = NavigationUtils.dpToPx(32f, context).toInt()
                    val imageView = AppCompatImageView(context).apply {
                        layoutParams = FrameLayout.LayoutParams(dimen, dimen).apply {
                            gravity = Gravity.CENTER
                        }
                    }
                    indicatorLayout.addView(imageView)
                    indicatorLayout.fadeIn(duration = 200L)
                    imageView.setImageResource(R.drawable.ic_indicator_shopping)

                    // Clicks do nothing while the layout is fading or hidden, or when the box has
                    // no objectId.
                    imageView.setOnDebouncedClickListener {
                        if (indicatorLayout.visibility == View.VISIBLE) {
                            if (predBox.objectId != null) {
                                IndicatorSelectedAction(fragment, indicatorLayout, predBox)()
                            }
                        }
                    }
                } else if (updatingLayout != null) {
                    if (fragment.isPositionInRange(predBox.startAt, predBox.endAt)) {
                        val contentFrame = fragment.view?.findViewById<CustomExoPlayerView>(R.id.playerView)
                            ?.findViewById<FrameLayout>(R.id.exo_content_frame) ?: return@run
                        val tag = (updatingLayout.tag as? IndicatorTag) ?: return@run
                        // A pass that arrives during the 100 ms resize is skipped rather than
                        // restarting the animation; the listener below clears the flag.
                        if (!tag.isAnimating) {
                            val newWidth: Int = (contentFrame.width * (predBox.width ?: 0.0)).toInt()
                            val newHeight: Int = (contentFrame.height * (predBox.height ?: 0.0)).toInt()
                            val newLeft: Int = (predBox.x * contentFrame.width + contentFrame.x).toInt()
                            val newTop: Int = (predBox.y * contentFrame.height + contentFrame.y).toInt()
                            // Elvis binds tighter than !=, so missing margin params compare as 0;
                            // width and height are compared with the view's laid-out size, not its
                            // params.
                            if (newWidth != updatingLayout.width || newHeight != updatingLayout.height
                                || newLeft != (updatingLayout.layoutParams as? ViewGroup.MarginLayoutParams)
                                    ?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0
                                || newTop != (updatingLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                            ) {
                                if (!predBox.isDisplayed) {
                                    fragment.trackShowIndicator()
                                }
                                predBox.isDisplayed = true
                                ResizeAnimation(
                                    updatingLayout,
                                    newWidth,
                                    newHeight,
                                    newLeft,
                                    newTop
                                ).apply {
                                    duration = 100L
                                    setAnimationListener(object : Animation.AnimationListener {

                                        override fun onAnimationStart(animation: Animation?) {
                                            tag.isAnimating = true
                                        }

                                        override fun onAnimationEnd(animation: Animation?) {
                                            tag.isAnimating = false
                                        }

                                        override fun onAnimationRepeat(animation: Animation?) {}
                                    })
                                    updatingLayout.startAnimation(this)
                                }
                            }
                        }
                    } else {
                        // Out of range, the layout is removed only when the object does not
                        // continue in the next index's boxes and the last matching box here has
                        // also ended.
                        val oldIndicator = fragment.viewModel.predBoxesByIndex()[index]
                            ?.findLast { it.objectId == predBox.objectId }
                        val newIndicator = fragment.viewModel.predBoxesByIndex()[index + 1]
                            ?.find { it.objectId == predBox.objectId }
                        if (newIndicator == null && oldIndicator != null) {
                            if (!fragment.isPositionInRange(oldIndicator.startAt, oldIndicator.endAt)) {
                                // A visible layout fades out over 200 ms and is removed when the
                                // fade ends; a hidden one is removed at once.
                                if (updatingLayout.visibility == View.VISIBLE) {
                                    updatingLayout.fadeOutIfVisible(duration = 200L,
                                        onEnd = {
                                            fragment.removeOverlayView(updatingLayout)
                                        }
                                    )
                                } else {
                                    fragment.removeOverlayView(updatingLayout)
                                }
                            }
                        }
                    }
                }
            }

            // Re-check every shown indicator after handling this box
            val overlayViewsClone = fragment.overlayViews.toList()
            // Layouts whose object is absent from this index are removed; those that end here,
            // have no entry at index + 1 and are out of range are toggled. Untagged views are
            // skipped.
            overlayViewsClone.forEach { frameLayout ->
                val tag = (frameLayout.tag as? IndicatorTag) ?: return@forEach
                val currentExisted = fragment.viewModel.predBoxesByIndex()[index]
                    ?.findLast { it.objectId == tag.predBoxes?.objectId }
                if (currentExisted == null) {
                    fragment.removeOverlayView(frameLayout)
                } else {
                    val nextExisted = fragment.viewModel.predBoxesByIndex()[index + 1]
                        ?.find { it.objectId == tag.predBoxes?.objectId }
                    if (nextExisted == null) {
                        if (!fragment.isPositionInRange(currentExisted.startAt, currentExisted.endAt)) {
                            fragment.toggleOverlayLayout(frameLayout)
                        }
                    }
                }
            }
        }

    }

    // This runs once, after all boxes are handled, and uses whatever overlays remain.
    if (fragment.overlayViews.isNotEmpty()) {
        fragment.viewModel.indexingBarTag.isEnableIndicatorWidget = true
        fragment.updateIndexingBar(true)

        val current = fragment.viewModel.indexingBarTag.indicatorTagsBackup.map { it.predBoxes }
        val next = fragment.getIndicatorTags().map { it.predBoxes }
        // For example, a backup of [A] and next [A, B] counts as changed and shows the red dot,
        // while [A, B] to [A] does not. The check is computed before refreshIndicatorTags runs.
        val hasChanged = current.containsAll(next).not() && current != next && next.isNotEmpty()
        fragment.refreshIndicatorTags()
        if (hasChanged) {
            fragment.view?.findViewById<AppCompatImageView>(R.id.ivShoppingRedDot)?.fadeIn(300L)
        }
    } else {
        fragment.updateIndexingBar()
        fragment.refreshIndicatorTags()
        fragment.view?.findViewById<AppCompatImageView>(R.id.ivShoppingRedDot)?.fadeOut()
    }
    // This cancels the launched coroutine's own job, so it ends as cancelled once the pass is
    // done.
    cancel()
}
