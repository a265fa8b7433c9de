/*
 * Shows an end-of-playback suggestion screen for one DetailsItem passed in the CONTENT argument,
 * with its thumbnail, title, description and buttons whose click actions receive this fragment.
 * Choices go back to the parent as a fragment result under ENDSCREEN_PLAYER_RESULT, tagged as
 * either play video or intro, while rental items instead navigate to login or details.
 * currentItem, set in onViewCreated, is shared by the play button, the intro opener and analytics.
 * The view model's details and billing values feed the rental check, the intro bundle and the
 * tracked event.
 */
package app.tornetro.ui

import android.os.CountDownTimer
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import app.ui.hide
import app.ui.setOnDebouncedClickListener as setClickListenerDelayed
import app.ui.show
import app.prefs.AppPreferences
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.ui.endscreen.EndscreenPlayerViewModel

class EndscreenPlayerFragment : HiltEndscreenPlayerFragment() {

    /**
     * Must be assigned before the play button is tapped, since the rental path and
     * trackContentSelected both read login state from it; reading it earlier throws.
     */
    lateinit var preferenceStorage: AppPreferences

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun isFullscreen(): Boolean = false
    override fun hasToolbar(): Boolean = false
    override fun getLayoutResId(): Int = R.layout.fragment_endscreen_suggest_layout

    /**
     * Stays -1 until onViewCreated; afterwards 0 selects the large image and any other value
     * selects the small one.
     */
    var backdropType = -1

    val viewModel: EndscreenPlayerViewModel by viewModels()

    override fun onStop() {
        super.onStop()
        // Cancelling here stops a running timer from ticking or finishing after the fragment
        // stops, and clearing the field drops the reference to it.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    var countDownTimer: CountDownTimer? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getInt gives 0 for a missing key and the elvis covers missing arguments, so without
        // BACKDROP_TYPE the large image is shown.
        backdropType = arguments?.getInt("BACKDROP_TYPE") ?: 0

        if (backdropType == 0) {
            view.findViewById<AppCompatImageView>(R.id.imgSuggestLarge)?.show()
            view.findViewById<AppCompatImageView>(R.id.imgSuggestSmall)?.hide()
        } else {
            view.findViewById<AppCompatImageView>(R.id.imgSuggestLarge)?.hide()
            view.findViewById<AppCompatImageView>(R.id.imgSuggestSmall)?.show()
        }

        view.findViewById<MotionLayout>(R.id.endscreenContainer)?.apply {
            setClickListenerDelayed(action = ShowEndScreenIfNeeded(this@EndscreenPlayerFragment))
        }

        view.findViewById<ImageButton>(R.id.ibBack)?.apply {
            setClickListenerDelayed(action = ReportEndScreenHidden(this@EndscreenPlayerFragment))
        }

        view.findViewById<Button>(R.id.btnWatchTrailer)?.apply {
            setClickListenerDelayed(action = RefreshIntroState(this@EndscreenPlayerFragment))
        }

        view.findViewById<Button>(R.id.btnWatchDetail)?.apply {
            setClickListenerDelayed(action = OpenVideoIntro(this@EndscreenPlayerFragment))
        }

        view.findViewById<MaterialButton>(R.id.btnPlayNow)?.apply {
            setClickListenerDelayed {
                trackContentSelected()
                val data = viewModel.details.value
                // Only items with isPremium 5, which analytics reports as tvod, take this branch;
                // all other items fall through to the transition below.
                if (data?.isPremium == 5) {
                    val billing = viewModel.billing.value
                    // Continues only when billing has loaded and benefitInfo.type is 0 or -1; any
                    // other type, or no billing yet, falls through to plain playback.
                    if (billing != null &&
                            !(billing.benefitInfo.type != 0 && billing.benefitInfo.type != -1)) {
                        val _data = viewModel.details.value!!
                        // For type 4 the item's own id is the episode and groupId the detail, e.g.
                        // id E with groupId G sends DETAIL_ID G and EPISODE_ID E; any other type
                        // sends its id as DETAIL_ID and a null EPISODE_ID.
                        val episodeId = if (_data.type == 4) {
                            _data.id
                        } else {
                            null
                        }
                        val detailId = if (_data.type == 4) {
                            _data.groupId
                        } else {
                            _data.id
                        }
                        val bundle = bundleOf(
                                "DETAIL_ID" to detailId,
                                "EPISODE_ID" to episodeId,
                                "REQUESTED_ACTION" to "ui/ribbon/item/rent",
                        )
                        // Logged-out users go to registration or login with the same bundle plus
                        // the details destination and TVOD flags, and the click ends there.
                        if (!preferenceStorage.isLoggedIn()) {
                            findNavController().navigate(R.id.registerAccountOrLoginFragment, bundle.apply {
                                putInt("NAVIGATE_ACTION", R.id.detailsFragment)
                                putBoolean("IsInTvodFlow", true)
                                putString("action_from", "from_payment_tvod")
                            })
                            return@setClickListenerDelayed
                        }

                        findNavController().navigate(R.id.detailsFragment, bundle)
                        return@setClickListenerDelayed
                    }
                }
                // The result is posted only from the transition callback, and not at all if
                // currentItem is null; a missing default episode sends an empty EPISODE_ID.
                setupEndscreenTransition {
                    currentItem?.let { item ->
                        parentFragmentManager.setFragmentResult(
                            ENDSCREEN_PLAYER_RESULT,
                            bundleOf(
                                    ENDSCREEN_RESULT_ACTION to ENDSCREEN_ACTION_PLAY_VIDEO,
                                    CONTENT to item.id,
                                    EPISODE_ID to (viewModel.details.value?.defaultEpisode?.id ?: "")
                            )
                        )
                    }
                }
            }
        }

        // Both observers get this fragment plus a distinct number, 0 for billing and 1 for
        // details, and are bound to the view lifecycle so they stop with the view.
        viewModel.billing.observe(viewLifecycleOwner, PlayButtonObserver(this@EndscreenPlayerFragment, 0))
        viewModel.details.observe(viewLifecycleOwner, PlayButtonObserver(this@EndscreenPlayerFragment, 1))

        // The cast throws if CONTENT is absent or of another type, so callers must pass a
        // DetailsItem.
        val content = arguments?.getSerializable(CONTENT) as DetailsItem
        // Both start as the same item; currentItem is the one read by play, intro and analytics.
        originalItem = content
        currentItem = content
        // Loads into whichever image view the backdrop type made visible above.
        Glide.with(this)
                .load(content.images.thumbnailBigV4)
                .into(
                        view.findViewById<AppCompatImageView>(if (backdropType == 0)
                            R.id.imgSuggestLarge
                        else
                            R.id.imgSuggestSmall
                        )
                )
        view.findViewById<TextView>(R.id.tvTitle)?.apply {
            text = content.title
        }
        view.findViewById<TextView>(R.id.tvDesc)?.apply {
            text = content.seo.description
        }
        // Called after both observers are attached, so they are already in place for any values
        // this load posts.
        viewModel.load(content.id)
    }

    companion object {
        const val ENDSCREEN_ACTION_PLAY_VIDEO = 2
        const val ENDSCREEN_ACTION_INTRO = 3
        const val ENDSCREEN_PLAYER_RESULT = "ENDSCREEN_PLAYER_RESULT"
        const val ENDSCREEN_RESULT_ACTION = "ENDSCREEN_RESULT_ACTION"
        const val CONTENT = "CONTENT"
        const val EPISODE_ID = "EPISODE_ID"
        const val INTRO_BUNDLE = "INTRO_BUNDLE"
    }

    var originalItem: DetailsItem? = null
    var currentItem: DetailsItem? = null

    fun findViewByIdCached(id: Int): View? = view?.findViewById(id)

    /**
     * Installs a MotionEndListener holding onComplete on the container and only then sets progress
     * to 0, so the listener is attached before the progress change; requireView throws if the view
     * is gone.
     */
    fun setupEndscreenTransition(onComplete: () -> Unit) {
        val motionLayout = requireView().findViewById<MotionLayout>(R.id.endscreenContainer)
        motionLayout.setTransitionListener(
                MotionEndListener(
                        onEndCallback = onComplete
                )
        )
        motionLayout.setProgress(0f)
    }

    // Passes the trailer intro to the parent and opens the intro player, if a trailer link exists.
    fun openSimplePlayerIntro() {
        // Does nothing without a current item or a non-empty HLS trailer link.
        currentItem?.let { item ->
            val linkPlay = viewModel.details.value?.trailerLinkPlay?.hls_link_play
            if (!linkPlay.isNullOrEmpty()) {
                // An empty or null title falls back to the show's name.
                val title = if (viewModel.details.value?.title.isNullOrEmpty()) {
                    viewModel.details.value?.showName
                } else {
                    viewModel.details.value?.title
                }
                // The same bundle goes to the parent inside the result and to the intro
                // destination as its arguments.
                val introBundle = bundleOf(
                        "INTRO_CONTENT_ID" to item.id,
                        "INTRO_COVER_IMG" to viewModel.details.value?.images?.thumbnailBigV4,
                        "INTRO_LINKPLAY" to linkPlay,
                        "INTRO_TITLE_IMG" to viewModel.details.value?.images?.title_card_light,
                        "INTRO_CONTENT_TITLE" to title
                )
                parentFragmentManager.setFragmentResult(
                        ENDSCREEN_PLAYER_RESULT,
                        bundleOf(
                                ENDSCREEN_RESULT_ACTION to ENDSCREEN_ACTION_INTRO,
                                INTRO_BUNDLE to introBundle
                        )
                )
                findNavController().navigate(R.id.action_to_simplePlayerIntro, introBundle)
            }
        }
    }

    /**
     * Builds a content selected event from currentItem, login state and billing; with no
     * currentItem the event is still sent, but without params.
     */
    fun trackContentSelected() {
        val event = EventProperties()
        event.eventName = """content selected"""
        event.params.apply {
            currentItem?.let { detailsItem ->
                put("current_page", "end_screen_suggestion")
                put("ribbon_name", "End Screen Suggestion")
                put("ribbon_id", "end_screen_suggestion")
                put("content_id", detailsItem.id)
                put("content_name", detailsItem.title)
                put(
                        "content_play_type",
                        when (detailsItem.isPremium) {
                            1 -> "svod"
                            5 -> "tvod"
                            else -> "avod"
                        }
                )
                put(
                        "user_type",
                        when {
                            // Login is checked first, so a logged-out user counts as guest even if
                            // the VIP check would pass.
                            !preferenceStorage.isLoggedIn() -> "guest"
                            preferenceStorage.isVipUser() -> "VIP"
                            else -> "free"
                        }
                )
                // Added only once billing has loaded.
                viewModel.billing.value?.benefitInfo?.let {
                    put("content_selected_button", it.type)
                }
                // Type codes not listed map to an empty string.
                put(
                        "content_type", when (detailsItem.type) {
                    -2 -> "artist"
                    5 -> "channel"
                    4 -> "episode"
                    7 -> "epg"
                    0 -> "livestream"
                    1 -> "movie"
                    3 -> "season"
                    2 -> "show"
                    6 -> "trailer"
                    else -> ""
                }
                )
                // Uses the first tag of type genre; with no tags or no match, null is put.
                put(
                        "genre",
                        detailsItem.tags?.firstOrNull {
                            it.type == "genre"
                        }?.name
                )
                // Seasons (type 3) report groupId; every other type reports its own id.
                put(
                        "video_season_id",
                        if (detailsItem.type == 3) {
                            detailsItem.groupId
                        } else {
                            detailsItem.id
                        }
                )
                put(
                        "country",
                        detailsItem.tags?.firstOrNull {
                            it.type == "country"
                        }?.name
                )
            }
        }
        AnalyticsManager.trackEvent(event)
    }

}
