package dorvivio.phim.tv.ui.player

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.NavHostFragment
import app.bytes.dpToPx
import app.bytes.navigateSafely
import app.common2.ControllerVisibilityListener
import app.common2.PlayerListener
import app.dispatch2.UiUtils
import app.intro.actions.EndScreenFragment
import app.player.vod.HiltPlayerFragment
import app.player.vod.PaymentConversionTimerListener
import app.remoteconfig.RemoteConfigSource
import app.timeunit.DateUtils2
import app.util2.findNavControllerSafe
import app.util2.ifEmpty
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import java.util.Formatter
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONObject
import ui.listeners.ViewClickListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.customview.SeekForwardButton
import dorvivio.phim.tv.shared.const_.Orientation
import dorvivio.phim.tv.shared.const_.PackageFeature
import dorvivio.phim.tv.shared.models.conversion_trigger.ConversionTrigger
import dorvivio.phim.tv.shared.models.conversion_trigger.TriggerObj
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.multi_profile.MultiProfileWarning
import dorvivio.phim.tv.shared.player.TimerCountDownLifecycle
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.ui.details.VideoIntroViewModel
import dorvivio.phim.tv.v2.DorviVioActivity
import app.ui.hide
import app.ui.show

class VideoPlayerVodFragment :
    HiltPlayerFragment(),
    ControllerVisibilityListener,
    PlayerListener {
    var contentId: String? = null
    lateinit var remoteConfigsProvider: RemoteConfigSource
    var isControllerLocked = false
    val overlayViews = ArrayList<FrameLayout>()
    var adPlaybackMode: Orientation? = null
    var endlessSuggestionFragment: Fragment? = null
    var isPremiere = false
    var pendingEvents: ArrayList<JSONObject>? = null
    lateinit var timeFormatter: Formatter
    lateinit var timeBuilder: StringBuilder
    var controlsTimer: TimerCountDownLifecycle? = null

    var dvrPaused = false
    var isActivityPaused = false
    var isPlaybackStartedFromBeginning = false
    var multiProfileWarning: MultiProfileWarning? = null
    var isAutoPlayPending = false
    var isAutoPlay = false
    var adPlaying = false
    val activityViewModel: ActivityViewModel by activityViewModels()
    var isAdShown = false
    var isAdPlaying = false
    var isCastingEnabled = false
    var onBundleResult: ((bundle: Bundle) -> Unit)? = null

    var fromScreen: String? = null
    val onCastingChanged: (isCasting: Boolean) -> Unit = { isCasting -> setCastingVisible(isCasting) }

    var totalPlayedDuration: AtomicLong? = null
    var lastPosition: Long = 0L

    var autoPlayEnabled = false

    /**
     * This resets the intro countdown before choosing banner text from remote config by feature.
     * Features outside the four handled ones leave the banner untouched.
     */
    fun showPaymentConversion(packageFeatureTypeFromAds: PackageFeature) {
        resetIntroCountdown()
        val paymentBanner =
            remoteConfigsProvider.getValue("key_conversion_trigger", ConversionTrigger::class.java)
        var defaultType: TriggerObj? = null
        if (paymentBanner != null) {
            when (packageFeatureTypeFromAds) {
                PackageFeature.REMOVE_ADS -> {
                    controlsTimer = TimerCountDownLifecycle(
                        this,
                        ON_AD_SHOW_DURATION,
                        PaymentConversionTimerListener(this)
                    )
                    defaultType = paymentBanner.paymentTriggerRemoveAds
                }
                PackageFeature.FEATURE_AUDIO_SUBTITLE -> {
                    defaultType = paymentBanner.paymentTriggerFeatureSubtitle
                }
                PackageFeature.FEATURE_QUALITY -> {
                    defaultType = paymentBanner.paymentTriggerFeatureQuality
                }
                PackageFeature.SVOD_TRIAL -> {
                    defaultType = paymentBanner.paymentTriggerTrialPlayer
                }
                else -> Unit
            }
        }
        // Subscribers never see the conversion banner, except for SVOD_TRIAL, which still shows.
        // The REMOVE_ADS timer above is already assigned before this return.
        if (preferenceStorage.hasActiveSubscription() && packageFeatureTypeFromAds != PackageFeature.SVOD_TRIAL) {
            return
        }
        if (defaultType != null) {
            when (packageFeatureTypeFromAds) {
                PackageFeature.REMOVE_ADS -> {
                    view?.findViewById<AppCompatTextView>(R.id.tv_payment_conversion)
                        ?.let {
                            it.text = UiUtils.fromHtml(defaultType.title)
                        }
                }
                PackageFeature.FEATURE_AUDIO_SUBTITLE -> {
                    // Audio takes precedence over subtitle. If the chosen source has no default,
                    // the text becomes empty and the banner is skipped below.
                    if (findDefaultAudio() != null) {
                        view?.findViewById<AppCompatTextView>(R.id.tv_payment_conversion)
                            ?.let {
                                it.text = if (findDefaultAudio() != null)
                                    UiUtils.fromHtml("${defaultType.title} <b>${findDefaultAudio()?.title}</b>")
                                else ""
                            }
                    } else {
                        view?.findViewById<AppCompatTextView>(R.id.tv_payment_conversion)
                            ?.let {
                                it.text = if (getDefaultSubtitle() != null)
                                    UiUtils.fromHtml("${defaultType.title} <b>${getDefaultSubtitle()?.title}</b>")
                                else ""
                            }
                    }
                }
                PackageFeature.FEATURE_QUALITY -> {
                    view?.findViewById<AppCompatTextView>(R.id.tv_payment_conversion)
                        ?.let {
                            it.text = if (getPremiumProfile() != null)
                                UiUtils.fromHtml("${defaultType.title} <b>${getPremiumProfile()?.readableName}</b>")
                            else ""
                        }
                }
                PackageFeature.SVOD_TRIAL -> {
                    view?.findViewById<AppCompatTextView>(R.id.tv_payment_conversion)
                        ?.let {
                            // A content duration of zero or less leaves the text empty, so no
                            // banner is shown for the trial.
                            it.text = if (getContentDurationMinutes() > 0)
                                UiUtils.fromHtml("${defaultType.title} <b>${getContentDurationMinutes()} ${getString(
                                    R.string.minus
                                )}, </b>${defaultType.desc}")
                            else ""
                        }
                }

                else -> Unit
            }
            // Empty text means nothing was resolved. No tag, click listener or animation is
            // applied, and the view keeps whatever it had before.
            if (view?.findViewById<AppCompatTextView>(R.id.tv_payment_conversion)?.text?.isNotEmpty() == true) {
                view?.findViewById<AppCompatTextView>(R.id.tv_payment_conversion)?.tag =
                    packageFeatureTypeFromAds
                view?.findViewById<AppCompatTextView>(R.id.tv_payment_conversion)
                    ?.setOnClickListener(ViewClickListener(this, packageFeatureTypeFromAds, defaultType))

                // This reduces to: duration not set, or landscape, or not profile B. Only profile
                // B in portrait with a set duration suppresses the banner.
                val shouldShowPaymentBanner = viewModel.isDetailsDurationSet().not() ||
                        (viewModel.isDetailsDurationSet() && (isLandscape() || !isProfileB()))

                if (!isAdPlaying
                        && view?.findViewById<AppCompatTextView>(R.id.tv_payment_conversion)
                    ?.text.isNullOrEmpty().not()
                    && shouldShowPaymentBanner
                ) {
                    showPaymentConversionAnimation()
                    view?.findViewById<View>(R.id.vSpaceBottomTvodPaymentConversation)?.visibility =
                        View.VISIBLE
                }
            }
            // The timer starts only once the banner is actually visible. Only REMOVE_ADS assigns a
            // new timer here, but the field keeps any earlier one.
            if (controlsTimer != null) {
                if (view?.findViewById<TextView?>(R.id.tv_payment_conversion)?.visibility == View.VISIBLE) {
                    controlsTimer?.onStart()
                }
            }
        }
    }

    // With profile B, a play URL that is already set blocks the banner.
    val isPaymentBannerAllowed: Boolean
        get() {
            if (isProfileB() && !viewModel.playUrlLiveData.value.isNullOrEmpty()) {
                return false
            }
            // This needs at least three retries: retryCount 2 gives false and 3 gives true.
            return viewModel.retryCount > 2
        }

    /**
     * Profile B never reloads, and the reload runs only if the entry for the current content is a
     * VideoIntroViewModel.
     */
    fun refreshIntro() {
        (activityViewModel.viewModelMap[viewModel.currentContentId] as? VideoIntroViewModel)
            .takeIf { isProfileB().not() }
            ?.run { reloadDetails() }
    }

    fun isLivePlaybackPending(): Boolean {
        // This is equivalent to isLandscape() || isControllerLocked.
        return isLandscape() || (isControllerLocked && !isLandscape())
    }

    fun updateDvrLiveUi() {
        if (playbackClock.currentPosition() >= 0 &&
            playbackClock.liveEdge() >= 0
        ) {
            val dvrPos = playbackClock.liveEdge() - playbackClock.currentPosition()
            // dvrPos is milliseconds behind the live edge. For example, liveEdge 300000 and
            // position 150000 give dvrPos 150000, which is over 120000 (2 min), so this branch
            // runs and shows it with a leading minus.
            if (dvrPos > 120000 && playbackClock.liveEdge() > 0) {
                /**we are watching live*/
                view?.findViewById<TextView?>(R.id.dvr_position)?.text =
                    "-" + DateUtils2.formatElapsedTime(timeBuilder, timeFormatter, dvrPos)

                view?.findViewById<TextView?>(R.id.btnLive)?.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.live_dot,
                    0,
                    0,
                    0
                )
                // The premiere flag is persisted, so the intro layout and controller are forced
                // open only while the flag is unset.
                if (preferenceStorage.isPremiereShown().not()) {
                    preferenceStorage.setPremiereShown(true)
                    view?.findViewById<RelativeLayout?>(R.id.intro_layout)
                        ?.let { it1 -> it1.show() }
                    view?.findViewById<CustomExoPlayerView?>(R.id.playerView)
                        ?.showController()
                }
                view?.findViewById<AppCompatTextView?>(R.id.tag_live)
                    ?.let {
                        it.hide()
                    }
                isPremiere = false
            } else {
                /**we are watching premiere*/
                isPremiere = true
                view?.findViewById<TextView?>(R.id.dvr_position)?.text =
                    getString(R.string.dvr_premiere)

                view?.findViewById<TextView?>(R.id.btnLive)
                    ?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_dot_active, 0, 0, 0)

                // This must run while the view exists. requireView throws otherwise, unlike the
                // null-safe lookups around it.
                val controlVisibility = requireView().findViewById<CustomExoPlayerView>(R.id.playerView).isControllerVisible()
                if (!controlVisibility) {
                    view?.findViewById<AppCompatTextView?>(R.id.tag_live)
                        ?.let { it.show() }
                }

                view?.findViewById<SeekForwardButton?>(R.id.ibSkipForward)?.visibility =
                    View.INVISIBLE
            }
            view?.findViewById<TextView?>(R.id.dvr_position)
                ?.let { it.show() }
        } else {
            view?.findViewById<AppCompatTextView?>(R.id.tag_live)
                ?.let {
                    it.hide()
                }
            view?.findViewById<TextView?>(R.id.dvr_position)
                ?.let { it.hide() }
        }
    }

    fun isPositionInRange(startTime: Double?, endTime: Double?): Boolean {
        if (startTime == null || endTime == null) {
            return false
        }
        val dPosition = playbackClock.currentPosition().toDouble()
        // Start and end are seconds and the position is milliseconds. Both ends are inclusive:
        // start 10.5 and end 20 accept 10500 through 20000 ms. A null bound always gives false.
        return (dPosition >= startTime * 1000) && (dPosition <= endTime * 1000)
    }

    fun updateDvrPosition() {
        isPremiere = false
        if (playbackClock.currentPosition() >= 0 &&
            playbackClock.liveEdge() >= 0
        ) {
            val dvrPos = playbackClock.liveEdge() - playbackClock.currentPosition()
            // A position within 1000 ms of the live edge counts as the end. RELATED_VIDEO exits, a
            // set duration or trial runs the access check, and anything else prepares playback
            // again and hides the counter.
            if (playbackClock.currentPosition() > 0 && dvrPos <= 1000) {
                if (playbackClock.isPaused().not()) {
                    if (viewModel.isDetailsDurationSet() || viewModel.hasTrialDuration() || fromScreen == "RELATED_VIDEO") {
                        if (fromScreen == "RELATED_VIDEO") {
                            setControllerVisible()
                            exitToPrevious()
                        } else {
                            handlePlaybackAccessCheck()
                        }
                    } else {
                        prepareAndPlay()
                        view?.findViewById<TextView?>(R.id.dvr_position)
                            ?.let { it.hide() }
                    }
                }
            } else if (playbackClock.liveEdge() <= 0) {
                // A non-positive live edge gives no usable remaining time, so a fixed zero is
                // shown.
                view?.findViewById<TextView?>(R.id.dvr_position)?.text = "00:00"
            } else {
                // Reaching here with a set duration or trial while playing marks dvrPaused before
                // the remaining time is shown.
                if ((viewModel.isDetailsDurationSet() || viewModel.hasTrialDuration()) && playbackClock.isPaused().not()) {
                    dvrPaused = true
                }
                view?.findViewById<TextView?>(R.id.dvr_position)?.text =
                    DateUtils2.formatElapsedTime(timeBuilder, timeFormatter, dvrPos)

                view?.findViewById<TextView?>(R.id.dvr_position)
                    ?.let { it.show() }
            }
        } else {
            view?.findViewById<TextView?>(R.id.dvr_position)
                ?.let { it.hide() }
        }
    }

    /**
     * Autoplay-enabled users never count as profile B, whatever their group.
     */
    fun isProfileB() = preferenceStorage.profileGroup() == "B" && !autoPlayEnabled

    fun setCastingVisible(show: Boolean) {
        if (show) {
            // Casting forces landscape and clicks the play icon so the local player state follows
            // the cast session.
            orientationManager?.lockLandscape()
            view?.findViewById<ConstraintLayout?>(R.id.layoutCasting)?.visibility =
                View.VISIBLE
            view?.findViewById<AppCompatImageView?>(R.id.playIcon)?.performClick()
            if (viewModel.detailsLiveData.value?.images?.posterV4.isNullOrEmpty()) {
                view?.findViewById<AppCompatImageView?>(R.id.imageMediaCast)?.visibility =
                    View.INVISIBLE
            } else {
                view?.findViewById<AppCompatImageView?>(R.id.imageMediaCast)?.visibility =
                    View.VISIBLE
                context?.let {
                    Glide.with(it)
                        .load(viewModel.detailsLiveData.value?.images?.posterV4)
                        .apply(RequestOptions.bitmapTransform(RoundedCorners(8)))
                        .into(requireView().findViewById<AppCompatImageView>(R.id.imageMediaCast))
                }
            }
            view?.findViewById<TextView?>(R.id.titleCasting)?.text =
                getString(R.string.is_casting_on_tv).format(
                    (activity as? DorviVioActivity)?.getCastDeviceName()
                )
            // The 152 dp minimum is converted to pixels. Without a context it falls back to 0.
            view?.findViewById<AppCompatImageView?>(R.id.imageMediaCast)?.minimumWidth =
                context?.let {
                    dpToPx(
                        152f,
                        it
                    ).toInt()
                } ?: 0
            // isReleasing stays true for as long as the casting layout is shown, and is cleared
            // when it hides.
            viewModel.isReleasing = true
        } else {
            view?.findViewById<ConstraintLayout?>(R.id.layoutCasting)
                ?.let { it1 -> it1.hide() }
            viewModel.isReleasing = false
        }
    }

    fun navigateToRegisterOrLogin(
        actionFrom: String,
        contentId: String?,
        episodeId: String?,
        qrCode: String
    ) {
        // An empty id falls back to the one currently loaded in the view model.
        val contentSlug = contentId.ifEmpty {
            viewModel.currentContentId
        }
        val episodeSlug = episodeId.ifEmpty { viewModel.currentEpisodeId }
        val bundle = bundleOf(
            "DETAIL_ID" to contentSlug,
            "EPISODE_ID" to episodeSlug,
            "action_from" to actionFrom,
            "NAVIGATE_ACTION" to R.id.videoPlayerVodFragment,
            "login_qr_code" to qrCode,
        )
        (activity as? DorviVioActivity)?.apply {
            // Cast playback is paused before leaving for login so it does not keep running behind
            // that screen.
            if (isCastPlaying()) pauseCast()
        }
        findNavControllerSafe()?.navigateSafely(
            R.id.action_to_registerAccountOrLoginFragment,
            bundle
        )
    }

    fun exitToPrevious() {
        if (isAdded && isVisible) {
            if (adPlaying == false) {
                if (playbackClock.isPaused().not()) {
                    // adPlaying acts as a one-shot guard. It is set before navigateUp so that a
                    // second call while still visible does not navigate twice.
                    adPlaying = true
                    // exit_before_started is tracked only when drmPending has a false first value
                    // and an empty second value.
                    if (viewModel.drmPending.first.not() && viewModel.drmPending.second.isEmpty()) {
                        trackContentEvent("exit_before_started", null)
                    }


                    NavHostFragment.findNavController(this).navigateUp()
                }
            }
        }
        // This event is posted on every call, even when the checks above skip navigation.
        viewModel.eventLiveData.value =
            EventProperties().apply {
                eventName = "ui/player/final_watch_session"
            }
    }

    fun showEndlessSuggestion(fragment: Fragment) {
        if (!isAdded) {
            return
        }
        // Only the first fragment is attached. Later calls are ignored while one is held.
        if (endlessSuggestionFragment == null) {
            endlessSuggestionFragment = fragment
            childFragmentManager.beginTransaction().apply {
                endlessSuggestionFragment?.let {
                    add(
                        requireView().findViewById<FrameLayout>(R.id.frEndlessSuggestion).id,
                        it,
                        null
                    )
                    // Committing after the state is saved throws IllegalStateException, so the
                    // transaction is dropped in that case.
                    if (!isStateSaved) commit()
                }
            }
        }
    }

    fun handleBackPress() {
        // Back is handled in priority order: suggestion panel, then right panel, then exit. An end
        // screen exits instead of just closing the panel.
        when {
            view?.findViewById<FrameLayout?>(R.id.frEndlessSuggestion)?.visibility == View.VISIBLE -> {
                if (endlessSuggestionFragment is EndScreenFragment) {
                    exitToPrevious()
                } else {
                    clearEndlessSuggestion()
                }
            }
            view?.findViewById<FrameLayout?>(R.id.frRight)?.visibility == View.VISIBLE -> removeChildFragment()
            else -> {
                exitToPrevious()
            }
        }
    }

    companion object {
        const val ON_AD_SHOW_DURATION: Long = 10000L // 10s
    }
}
