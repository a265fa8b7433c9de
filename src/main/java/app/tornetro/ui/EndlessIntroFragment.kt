/*
 * Shows the end-of-intro panel inside a VideoIntroFragment and decides, through checkTvodAccess,
 * whether to open the player, a purchase or a login flow. onViewCreated reads the parent's
 * VideoIntroViewModel, wires the buttons and sets visibility by coming-soon and login state. For a
 * viewer the view model reports as logged out, it also starts a 10-second bar animation. The
 * frActionNow button calls checkTvodAccess directly, and IntroAnimationListener calls it when the
 * bar ends unless animationCancelled is set. stopIntroAnimation sets that flag; the cancel, replay
 * and action buttons call it, as does any dialog attached to the parent fragment manager. Views
 * are looked up through viewCache, which is emptied when the view is destroyed.
 */
package app.tornetro.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.mediarouter.app.MediaRouteButton
import androidx.navigation.fragment.findNavController
import app.analytics4.ClickDispatcher
import app.billing.DisplayUtils
import app.billing3.TvodBillingUtils
import app.cast.CastRouteProvider
import app.common.PlaybackRequestsKt.setupCastButton
import app.popup.PopupDialog
import app.prefs.AppPreferences
import app.remoteconfig.CacheHolder
import app.remoteconfig.RemoteConfigHolder
import app.sport.ImageLoader
import app.ui.setOnDebouncedClickListener
import billing.PaymentProtocol
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.details.VideoIntroFragment
import dorvivio.phim.tv.ui.details.VideoIntroViewModel
import app.ui.hide
import app.ui.show

class EndlessIntroFragment : HiltEndlessIntroFragment() {
    /**
     * Only stopIntroAnimation writes this, always to true, and nothing here resets it to false, so
     * after one stop the countdown end never calls checkTvodAccess again for this instance.
     */
    var animationCancelled = false
    /**
     * Must be assigned before onViewCreated reaches the logged-in branch or checkTvodAccess runs;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var preferenceStorage: AppPreferences

    fun stopIntroAnimation() {
        // The flag is set before the animation is cleared, so IntroAnimationListener ignores any
        // end callback that arrives from this point on.
        animationCancelled = true
        findCachedView(R.id.view_anim)?.clearAnimation()
    }

    fun getIntroViewModel(): VideoIntroViewModel? {
        // Null when this fragment is not hosted by a VideoIntroFragment; every caller uses safe
        // calls, so the actions then do nothing.
        return (parentFragment as? VideoIntroFragment)?.viewModel
    }

    /**
     * Rebuilds the cl_button row from its current constraints; anchors 6 and 7 are
     * ConstraintSet.START and END. With a title, tvCancel's end ties to frActionNow's start and
     * frActionNow keeps hor_margin from the parent end. Without a title, tvCancel is also pinned
     * to the parent start and all three gaps use d8. The non-null casts require cl_button,
     * tvCancel and frActionNow to exist in the current view.
     */
    fun updateTitleConstraints(isShowTitle: Boolean) {
        ConstraintSet().apply {
            clone(findCachedView(R.id.cl_button) as ConstraintLayout)
            if (isShowTitle) {
                (findCachedView(R.id.tvPlayerTitle) as TextView?)?.let {
                    it.show()
                }
                (findCachedView(R.id.tvPlayerTitle) as TextView?)?.let {
                    // The title text is set to null when no view model is reachable.
                    it.text = getIntroViewModel()?.getDisplayTitle()
                }
                connect(
                    (findCachedView(R.id.tvCancel) as TextView).id, 7, (findCachedView(R.id.frActionNow) as FrameLayout).id, 6,
                    resources.getDimension(R.dimen.d8).toInt()
                )
                connect(
                    (findCachedView(R.id.frActionNow) as FrameLayout).id, 7, ConstraintSet.PARENT_ID, 7,
                    resources.getDimension(R.dimen.hor_margin).toInt()
                )
            } else {
                (findCachedView(R.id.tvPlayerTitle) as TextView?)?.let {
                    it.hide()
                }

                connect(
                    (findCachedView(R.id.tvCancel) as TextView).id, 6, ConstraintSet.PARENT_ID, 6,
                    resources.getDimension(R.dimen.d8).toInt()
                )

                connect(
                    (findCachedView(R.id.tvCancel) as TextView).id, 7, (findCachedView(R.id.frActionNow) as FrameLayout).id, 6,
                    resources.getDimension(R.dimen.d8).toInt()
                )

                connect(
                    (findCachedView(R.id.frActionNow) as FrameLayout).id, 7, ConstraintSet.PARENT_ID, 7,
                    resources.getDimension(R.dimen.d8).toInt()
                )
            }
            // Nothing changes on screen until applyTo copies the edited set back onto the layout.
            applyTo(findCachedView(R.id.cl_button) as ConstraintLayout)
        }
    }

    override fun onDestroyView() {
        // Pairs with the registration in onViewCreated; without it, each new view would add
        // another registration of the same callbacks.
        parentFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy; clearing the cache makes findCachedView
        // look them up again in the next view.
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With recursive false, only fragments managed directly by parentFragmentManager, such as
        // dialogs shown beside this fragment, reach fragmentCallbacks.
        parentFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, false)
        // The thumbnail loads only if the details are already present when the view is created;
        // later changes to detailsLive are not observed here.
        getIntroViewModel()?.detailsLive?.value?.images?.thumbnailBigV4?.let { imageUrl ->
            (findCachedView(R.id.imgSuggest) as ImageView?)?.let {
                ImageLoader.loadThumbnail(it, imageUrl, null)
            }
        }

        (findCachedView(R.id.ibReportClose) as AppCompatImageButton?)?.let { closeButton ->
            closeButton.setOnDebouncedClickListener {
                // Close and back only emit an event through the view model; this fragment does
                // nothing else on those taps.
                getIntroViewModel()?.apply {
                    emitEvent(EventProperties().apply { eventName = "ui/intro/intro_close" })
                }
            }
        }

        (findCachedView(R.id.tvBack) as TextView?)?.let { backButton ->
            backButton.setOnDebouncedClickListener {
                getIntroViewModel()?.apply {
                    emitEvent(EventProperties().apply { eventName = "ui/intro/intro_back" })
                }
            }
        }

        (findCachedView(R.id.frActionNow) as FrameLayout?)?.let { actionButton ->
            actionButton.setOnDebouncedClickListener {
                // Stopping first keeps the countdown end from calling checkTvodAccess a second
                // time after this tap.
                stopIntroAnimation()
                checkTvodAccess(this@EndlessIntroFragment)
            }
        }

        (findCachedView(R.id.tvCancel) as TextView?)?.let { cancelButton ->
            cancelButton.setOnDebouncedClickListener {
                (findCachedView(R.id.cl_button) as ConstraintLayout?)?.let {
                    // Hides the whole button row and stops the countdown, so nothing runs
                    // automatically afterwards.
                    it.hide()
                }
                stopIntroAnimation()
            }
        }

        (findCachedView(R.id.tvReplay) as TextView?)?.let { replayButton ->
            replayButton.setOnDebouncedClickListener {
                // Same order as the action button: the stop comes first so the countdown cannot
                // fire checkTvodAccess, then the replay is reported.
                stopIntroAnimation()
                getIntroViewModel()?.apply {
                    emitEvent(EventProperties().apply { eventName = "ui/intro/intro_replay" })
                }
            }
        }

        // Only the value 1 counts; a null view model or null details falls to the else branch and
        // shows both buttons.
        val isComingSoon = getIntroViewModel()?.contentDetails?.value?.isComingSoon == 1
        if (isComingSoon) {
            (findCachedView(R.id.tvCancel) as TextView?)?.let { it.hide() }
            (findCachedView(R.id.frActionNow) as FrameLayout?)?.let { it.hide() }
        } else {
            (findCachedView(R.id.tvCancel) as TextView?)?.visibility = View.VISIBLE
            (findCachedView(R.id.frActionNow) as FrameLayout?)?.visibility = View.VISIBLE
            (findCachedView(R.id.tvOuttro) as TextView?)?.isSelected = true
        }

        (findCachedView(R.id.ibPlayIntro) as ImageButton?)?.let {
            it.setOnDebouncedClickListener {
                // Clears the animation without setting animationCancelled, then emits the same
                // replay event as tvReplay.
                findCachedView(R.id.view_anim)?.clearAnimation()
                getIntroViewModel()?.apply {
                    val properties = EventProperties()
                    properties.eventName = "ui/intro/intro_replay"
                    emitEvent(properties)
                }
            }
        }

        // Observe data
        getIntroViewModel()?.isFavoriteLive?.observe(viewLifecycleOwner, IntroObserver(this@EndlessIntroFragment, 0))
        // Both observers use viewLifecycleOwner, so LiveData removes them when this view is
        // destroyed rather than when the fragment is.
        getIntroViewModel()?.billingData?.observe(viewLifecycleOwner, IntroObserver(this@EndlessIntroFragment, 1))

        (findCachedView(R.id.ibMute) as ImageButton?)?.setOnClickListener(
            ClickDispatcher(this@EndlessIntroFragment)
        )

        getIntroViewModel()?.apply {
            // The title is shown while the view model reports that it is playing.
            updateTitleConstraints(isPlaying)

            // This is the view model's login flag, while checkTvodAccess uses
            // preferenceStorage.isLoggedIn(). When it is true, the player controls are shown and
            // no countdown starts. When it is false, the controls are hidden and the countdown
            // runs.
            if (isLoggedIn) {
                (findCachedView(R.id.ibPlayIntro) as ImageButton?)?.visibility = View.VISIBLE

                val remoteConfig = RemoteConfigHolder.getInstance()?.config
                // Cast stays enabled when the holder or its config is null, because the elvis
                // default is true.
                val isCastEnable = remoteConfig?.getBoolean("feature_google_cast") ?: true
                if (isCastEnable)
                    (findCachedView(R.id.mediaRouteButton) as MediaRouteButton?)?.visibility =
                        View.VISIBLE
                (findCachedView(R.id.frMute) as FrameLayout?)?.visibility = View.VISIBLE

                // The preview badge is shown only for a present, non-empty PREVIEW_TAG; an absent
                // or empty tag hides it.
                if ((arguments?.getString("PREVIEW_TAG") != null)
                    && arguments?.getString("PREVIEW_TAG")?.isNotEmpty() == true
                ) {
                    (findCachedView(R.id.frReview) as FrameLayout?)?.visibility = View.VISIBLE
                    (findCachedView(R.id.tvTagPreview) as TextView?)?.text =
                        arguments?.getString("PREVIEW_TAG")
                } else {
                    (findCachedView(R.id.frReview) as FrameLayout?)?.let {
                        it.hide()
                    }
                }

                // The mute icon reflects the stored preference at view creation; taps go to
                // ClickDispatcher.
                if (this@EndlessIntroFragment.preferenceStorage.isPreviewMuted()) {
                    (findCachedView(R.id.ibMute) as ImageButton?)?.setBackgroundResource(R.drawable.ic_intro_mute)
                } else {
                    (findCachedView(R.id.ibMute) as ImageButton?)?.setBackgroundResource(R.drawable.ic_intro_un_mute)
                }

                (findCachedView(R.id.tvReplay) as TextView?)?.let { it.hide() }
                (findCachedView(R.id.cl_button) as ConstraintLayout?)?.let {
                    it.hide()
                }
            } else {
                (findCachedView(R.id.tvReplay) as TextView?)?.visibility = View.VISIBLE
                (findCachedView(R.id.frReview) as FrameLayout?)?.let {
                    it.hide()
                }

                (findCachedView(R.id.ibPlayIntro) as ImageButton?)?.let {
                    it.hide()
                }
                (findCachedView(R.id.mediaRouteButton) as MediaRouteButton?)?.let {
                    it.hide()
                }
                (findCachedView(R.id.frMute) as FrameLayout?)?.let {
                    it.hide()
                }

                // Scales X from 0 to 1 with Y fixed at 1 and the pivot on the left edge, so
                // view_anim grows from left to right. fillAfter keeps it full once done.
                // IntroAnimationListener's end callback then calls checkTvodAccess unless
                // animationCancelled was set.
                ScaleAnimation(
                    0.0f,
                    1.0f,
                    1.0f,
                    1.0f,
                    android.view.animation.Animation.RELATIVE_TO_SELF,
                    0.0f,
                    android.view.animation.Animation.RELATIVE_TO_SELF, 0.0f
                ).apply {
                    fillAfter = true
                    duration = 10000 // Mất 10s để chạy từ 0.% đến 100%
                    interpolator = AccelerateDecelerateInterpolator()
                    setAnimationListener(IntroAnimationListener(this@EndlessIntroFragment))
                }.let {
                    findCachedView(R.id.view_anim)?.startAnimation(it)
                }
            }
        }

        // The back button appears only when more than one VideoIntroFragment instance exists.
        if (VideoIntroFragment.instanceCount > 1) {
            (findCachedView(R.id.tvBack) as TextView?)?.visibility = View.VISIBLE
        } else {
            (findCachedView(R.id.tvBack) as TextView?)?.let {
                it.hide()
            }
        }
        if (context != null) {
            // EmptyPlayerCallback ignores show and dismiss, so the cast dialog triggers nothing in
            // this fragment.
            val listener = EmptyPlayerCallback()
            (findCachedView(R.id.mediaRouteButton) as MediaRouteButton?)?.let { btn ->
                setupCastButton(btn, listener)
            }
        }
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Stops the countdown as soon as a PopupDialog or BottomSheetDialogFragment attaches, so the
     * bar cannot end and run checkTvodAccess while such a dialog is showing.
     */
    val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentAttached(
            fm: FragmentManager,
            childFragment: Fragment,
            context: Context
        ) {
            if (childFragment is PopupDialog || childFragment is BottomSheetDialogFragment) {
                stopIntroAnimation()
            }
        }
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    fun isTransparentBackground(): Boolean {
        return false
    }

    class EmptyPlayerCallback : CastRouteProvider.CastDialogListener {
        override fun onShow() {
        }

        override fun onDismiss() {

        }

    }

    override fun getLayoutId(): Int = R.layout.fragment_endless_intro

    var viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Returns the cached view for id, or else finds it in the current view and caches it. Misses
     * are not cached: an absent id, or a call made before the view exists, returns null and is
     * looked up again on the next call.
     */
    fun findCachedView(id: Int): View? {
        var cached = viewCache[id]
        if (cached == null) {
            cached = view?.findViewById(id) ?: return null
            viewCache[id] = cached
        }
        return cached
    }

    lateinit var paymentProtocol: PaymentProtocol

    companion object {
        const val DEFAULT_FLAG = 0
        /**
         * With no content details, this opens the player at once. For isPremium 5 with billing
         * data, status code 0 enters the purchase branch, and so does a nonzero code with
         * benefitInfo.type -1. A nonzero code with any other type opens the player. In the branch,
         * playback stops first. Then kids mode stores a dialog event, any other logged-in state
         * calls purchaseTvod, and a logged-out viewer goes to login.
         */
        fun checkTvodAccess(endlessIntroFragment: EndlessIntroFragment) {
            fun openVideoPlayer() {
                endlessIntroFragment.getIntroViewModel()?.apply {
                    handlePlayRequest(ShowVideoPlayerLambda(endlessIntroFragment))
                }
            }

            val detailsItem = endlessIntroFragment.getIntroViewModel()?.contentDetails?.value
            val billingValue = endlessIntroFragment.getIntroViewModel()?.billingData?.value
            detailsItem?.let {
                // Only a TVOD item whose rental is not active goes through the purchase flow
                if (it.isPremium == 5 && billingValue != null &&
                    !(TvodBillingUtils.getBillingStatusCode(billingValue, "<this>") != 0 && billingValue.benefitInfo.type != -1)
                ) {
                    endlessIntroFragment.getIntroViewModel()?.setPlaying(playing = false)
                    if (endlessIntroFragment.preferenceStorage.isLoggedIn()) {

                        if (endlessIntroFragment.preferenceStorage.isKidsMode()) {
                            EventProperties().apply {
                                eventName = "global_event/display_dialog_content_vip_kid"
                                params.put("package_name", "TVOD")
                                // In kids mode no purchase starts; the event is only stored in
                                // CacheHolder.
                                CacheHolder.store(this)
                            }
                        } else {
                            endlessIntroFragment.getIntroViewModel()
                                ?.purchaseTvod(
                                    endlessIntroFragment.paymentProtocol,
                                    showVipPrice = DisplayUtils.isLargeScreen(endlessIntroFragment.context)
                                )
                        }
                    } else {
                        // Login receives the content and episode ids, with detailsFragment given
                        // as both NAVIGATE_ACTION and POPBACK_ACTION.
                        endlessIntroFragment.findNavController().navigate(
                            R.id.registerAccountOrLoginFragment,
                            bundleOf(
                                "IsInTvodFlow" to true,
                                "ALLOW_SOCIAL_LOGIN" to true,
                                "DETAIL_ID" to endlessIntroFragment.getIntroViewModel()?.contentId,
                                "EPISODE_ID" to endlessIntroFragment.getIntroViewModel()?.episodeId,
                                "NAVIGATE_ACTION" to R.id.detailsFragment,
                                "POPBACK_ACTION" to R.id.detailsFragment,
                                "REQUESTED_ACTION" to "ui/ribbon/item/rent",
                                "action_from" to "from_payment_tvod"
                            ),
                            null
                        )
                    }
                    return
                }
            }
            // Reached when details are null or the purchase condition is false.
            openVideoPlayer()
        }
    }
}
