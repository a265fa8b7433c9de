/*
 * Routes taps and item binding from the short-video list into the browsing fragment that hosts it.
 * onItemAction picks a flow from an action string: like, comment, share or watch-later. Each flow
 * calls resetOutroAnimation, and the like and watch-later flows call showOutroAnimation again at
 * the end. Results update the ShortButton found inside the item's indicator view. onItemBound may
 * start playback, wires the sound, replay and "watching now" controls, and restores the
 * watch-later button from the item. All shared state (current video id, players, view models,
 * preferences) lives in the fragment.
 */
package app.shortvideo.listeners

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.fragments.ShortCommentDialog
import app.common2.showToast
import app.ui.setOnDebouncedClickListener as setSafeOnClickListener
import app.util2.formatLargeNumber
import app.util2.shareText
import shortvideo.ShortVideoAdapter
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.customview.ShortButton
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.like.ReactContentRequest
import dorvivio.phim.tv.shared.models.linkplay.ShortVideoItem
import dorvivio.phim.tv.ui.details.ChooserIntentReceiver
import dorvivio.phim.tv.ui.short_video.menu.ShortContentBrowsingFragment

/**
 * Keeps no state of its own and does all of its work through the fragment reference.
 */
class ShortContentActionListener(private val fragment: ShortContentBrowsingFragment) : ShortVideoAdapter.ItemActionListener  {
    /**
     * Action strings not matched below do nothing. Item and view may be null, so each use of them
     * goes through safe calls.
     */
    override fun onItemAction(actionType: String, item: ShortVideoItem?, view: View?) {

        when (actionType) {
            "favorite_press" -> {
                fragment.resetOutroAnimation(view)
                // With no current playback url, no reaction request is sent and no analytics event
                // fires, but the outro animation is still reset and shown.
                fragment.getCurrentPlaybackUrl()?.also {
                    fragment.shortViewModel.react(ReactContentRequest(it, 2), { result ->
                        val favoriteBtn = view?.findViewById<View>(R.id.menuPageShortPlayerIndicator)?.findViewById<ShortButton>(R.id.shortButtonTrailerFavorite)
                        if (result.status == 2) {
                            favoriteBtn?.setImageResource(R.drawable.ic_short_button_liked)
                        }else {
                            favoriteBtn?.setImageResource(R.drawable.ic_short_button_un_like)
                        }
                        // The count shown is taken from the server result, not counted locally.
                        favoriteBtn?.setCountText(result.count.formatLargeNumber())
                    }, {
                        // The failure callback only shows a toast and leaves the button unchanged.
                        fragment.showToast(fragment.getString(R.string.toast_fast_action))
                    })
                    // Fires right after the request is sent, without waiting for its result.
                    AnalyticsManager.trackEvent(EventProperties().apply {
                        eventName = "like_content_vertical"
                    })
                }

                fragment.showOutroAnimation(view)
            }
            "comment_press" -> {
                fragment.commentViewModel.run {
                    // The list is emptied before reloadComments is asked to fill it again.
                    comments.postValue(emptyList())
                }
                fragment.reloadComments()
                // Pauses the current video while the dialog is open. The dialog's trailing lambda
                // below sets playWhenReady back to true and replays the outro.
                fragment.getPlayer(fragment.currentVideoId)?.playWhenReady = false

                fragment.resetOutroAnimation(view)

                // Type 4 items are episodes: comments belong to the parent group
                val id = if (item?.detailsItem?.type == 4) {
                        item.detailsItem?.groupId
                    } else {
                    item?.detailsItem?.id
                }

                id?.let {
                    ShortCommentDialog(it, true) {
                        fragment.getPlayer(fragment.currentVideoId)?.playWhenReady = true
                        fragment.showOutroAnimation(view)
                    }.show(fragment.childFragmentManager, ShortCommentDialog::class.java.simpleName)
                }

                // Tracked whether or not a dialog was opened.
                fragment.trackEvent("comment_button_selected")
            }
            "share_press" -> {
                fragment.resetOutroAnimation(view)

                // Without an attached activity this returns from onItemAction itself, so nothing
                // is shared and no event is tracked.
                val context = fragment.activity ?: return

                val intent = Intent(context, ChooserIntentReceiver::class.java)

                val isEpisode = item?.detailsItem?.type == 4
                // For a movie titled "A" and an episode titled "Ep 1" this gives "A - Ep 1". A
                // missing part is written as "null" by the string template and by toString.
                var title = if (isEpisode){
                    "${item?.detailsItem?.movie?.title} - ${item?.detailsItem?.title}"
                }else {
                    item?.detailsItem?.title.toString()
                }

                // A null id is also turned into the text "null".
                intent.putExtra("CONTENT_ID", (item?.detailsItem?.id).toString())
                intent.putExtra("CONTENT_TITLE", title)
                intent.putExtra("from_short_content", true)

                // Sharing happens only when detailsItem exists. The link is the SEO url with
                // category=4 appended, and the prepared intent is handed to shareText.
                item?.detailsItem?.also { content ->
                    with(fragment) {
                        val url = "${content.seo.url}?category=4"
                        shareText(220, intent, url, content.title)
                    }
                }

                fragment.trackEvent("share_content_vertical_button_selected")
            }
            "add_list_press" -> {
                fragment.resetOutroAnimation(view)
                // Logged-out users are sent to the register/login screen instead. The outro is
                // still shown and the event still tracked.
                if (!fragment.preferenceStorage.userIsLogined) {
                    fragment.navigateToRegisterAccountOrLoginFragment(
                        "from_live_stream",
                        true
                    )
                } else {
                    // True only when the item and its details exist and the content is not yet in
                    // the watch-later list. Every other case takes the remove branch.
                    val isAddToWatchLaterSuccess =
                        item != null && item.detailsItem != null && !item.detailsItem!!.isWatchlater
                    if (isAddToWatchLaterSuccess) {
                        with(fragment) {
                            shortViewModel.addToWatchLater(
                                item!!.id,
                                {
                                    view?.findViewById<View>(R.id.menuPageShortPlayerIndicator)?.findViewById<ShortButton>(R.id.shortButtonTrailerAddList)?.showAdded()
                                    showToast(getString(R.string.detail_add_to_fav))
                                    // The local flag changes only on success, so the next bind at
                                    // the end of onItemBound shows the same state.
                                    item.detailsItem?.isWatchlater = true
                                },
                                {
                                    showToast(getString(R.string.multi_profile_error_msg))
                                })
                        }
                    } else {
                        // The remove branch needs an item id. With a null item nothing is sent.
                        item?.id?.let {
                            fragment.shortViewModel.removeWatchLater(
                                it,
                                { view?.findViewById<View>(R.id.menuPageShortPlayerIndicator)?.findViewById<ShortButton>(R.id.shortButtonTrailerAddList)?.showRemoved()
                                    fragment.showToast(fragment.getString(R.string.detail_remove_from_fav))
                                    item.detailsItem?.isWatchlater = false
                                },
                                {
                                    fragment.showToast(fragment.getString(R.string.multi_profile_error_msg))
                                })
                        }
                    }
                }

                // Runs as soon as the request is started, not after it completes.
                fragment.showOutroAnimation(view)

                fragment.trackEvent("add_vertical_content_to_list")
            }
        }
    }
    override fun onItemBound(
        view: View,
        item: ShortVideoItem,
        position: Int
    ) {
        // Autoplay happens only for the first item, and only while the fragment's selected
        // position is also 0. currentVideoId is set first so getPlayer(currentVideoId) calls in
        // the action flows find this player.
        if (position == 0) {
        if (fragment.selectedPosition == 0) {
            fragment.currentVideoId = item.id
            fragment.playVideo(item.id, view ?: return)
        }

        }
        view?.findViewById<AppCompatImageView>(R.id.ivSound)?.visibility = View.VISIBLE
        fragment.updateSoundState(view)
        // This listener is built as (fragment, view), while the replay listener at the end uses
        // (view, fragment), so each call selects a different constructor.
        view?.findViewById<AppCompatImageView>(R.id.ivSound)?.setOnClickListener(
            ShortContentClickListener(fragment, view)
        )
        view?.findViewById<ConstraintLayout>(R.id.layout_watching_now)?.visibility = View.VISIBLE
        if (view != null) {
        view.findViewById<MotionLayout>(R.id.mlWatchingNow)?.setTransitionListener(object :
            MotionLayout.TransitionListener {
            override fun onTransitionStarted(
                motionLayout: MotionLayout?,
                startId: Int,
                endId: Int
            ) {

            }

            override fun onTransitionChange(
                motionLayout: MotionLayout?,
                startId: Int,
                endId: Int,
                progress: Float
            ) {

            }

            // Navigates only when the player has moved past position 0, the replay icon is visible
            // and the motion layout rests at constraintSetEnd.
            override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                if ((fragment.getPlayer(item.id)?.currentPosition ?: 0L) > 0L) {
                    if (view.findViewById<AppCompatImageButton>(R.id.replayIcon)?.visibility == View.VISIBLE
                        && view.findViewById<MotionLayout>(R.id.mlWatchingNow).currentState == R.id.constraintSetEnd
                    ) {
                        view.findViewById<ConstraintLayout>(R.id.layout_watching_now)?.setBackgroundResource(R.drawable.bg_outro_anim)
                        // Episodes (type 4) pass their groupId as DETAIL_ID and their own id as
                        // EPISODE_ID. Other items pass only their id.
                        val bundle = if (item.detailsItem?.type?.equals(4) == true) {
                            bundleOf("DETAIL_ID" to item.detailsItem?.groupId, "EPISODE_ID" to item.detailsItem?.id)
                        } else{
                            bundleOf("DETAIL_ID" to item.detailsItem?.id)
                        }
                        fragment.findNavController()
                            .navigate(R.id.shortVideoPlayerFragment, bundle, null)
                    }
                }
            }

            override fun onTransitionTrigger(
                motionLayout: MotionLayout?,
                triggerId: Int,
                positive: Boolean,
                progress: Float
            ) {
            }

        })
        }
        // This is the watch-later button, despite its variable name. Loading is hidden and the
        // icon is set from isWatchlater on every bind, so a reused view shows the current item's
        // state.
        val favoriteBtn = view?.findViewById<View>(R.id.menuPageShortPlayerIndicator)?.findViewById<ShortButton>(R.id.shortButtonTrailerAddList)
        favoriteBtn?.hideLoading()
        if (item.detailsItem?.isWatchlater == true) {
            favoriteBtn?.showAdded()
        }
        else{
            favoriteBtn?.showRemoved()
        }
        // A debounced tap opens the player with the same bundle rules as the completed-transition
        // path.
        view?.findViewById<MotionLayout>(R.id.mlWatchingNow)?.setSafeOnClickListener {
            fragment.resetOutroAnimation(view)

            val bundle = if (item.detailsItem?.type?.equals(4) == true) {
                bundleOf("DETAIL_ID" to item.detailsItem?.groupId, "EPISODE_ID" to item.detailsItem?.id)
            } else{
                bundleOf("DETAIL_ID" to item.detailsItem?.id)
            }

            fragment.findNavController().navigate(R.id.shortVideoPlayerFragment, bundle, null)
        }
        view?.findViewById<AppCompatImageButton>(R.id.replayIcon)?.setOnClickListener(
            ShortContentClickListener(view,fragment)
        )

        }

}
