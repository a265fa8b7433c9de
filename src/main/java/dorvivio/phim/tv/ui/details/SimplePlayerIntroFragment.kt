/*
 * Shows a short intro for one content item. On view creation it reads cover, title image, title,
 * link and content id from its arguments, requests details through the view model, and wires the
 * back, play and detail buttons. Details and billing reach the screen through the view model's
 * LiveData, which is observed for the lifetime of the view. Most player-facing overrides do
 * nothing. Only the load-completed and end events change the screen, by moving the motion layout
 * and toggling the thumbnail.
 */
package dorvivio.phim.tv.ui.details

import app.details.actions.SimplePlayerIntroObserver as DetailsLoadedAction
import app.details.actions.HiltSimplePlayerIntroBase
import app.details.actions.PlayerDismissAction
import app.details.actions.TrackContentSelectedAction
import app.details.actions.TrackIntroNavigationAction
import app.details.actions.rentButtonCoroutine
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.material.button.MaterialButton
import javax.inject.Inject
import kotlinx.coroutines.coroutineScope
import app.dispatch2.CallbackDispatcher
import observers.TitleObserver
import app.prefs.AppPreferences
import app.ui.applyIoMainSchedulers as applySchedulers
import app.ui.hide
import app.ui.setOnDebouncedClickListener as setOnClickAction
import app.ui.show
import app.ui.subscribeWrapper as subscribeWithCallback
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.const_.Orientation
import dorvivio.phim.tv.shared.models.billing.TVODBilling
import dorvivio.phim.tv.shared.models.drm.DrmConfig
import dorvivio.phim.tv.shared.models.event.PlayerProperties
import dorvivio.phim.tv.shared.models.linkplay.AdsModel
import dorvivio.phim.tv.shared.models.linkplay.Subtitle
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView

class SimplePlayerIntroFragment: HiltSimplePlayerIntroBase() {

    // ----------------------
    // Exo Player dispatcher
    // ----------------------

    override fun getLayoutId() = R.layout.fragment_simple_player_intro

    /**
     * Needs the view to exist, because requireView throws before onCreateView and after
     * onDestroyView.
     */
    override fun getPlayerViewId() = requireView().findViewById<CustomExoPlayerView>(R.id.vodPlayerView).id

    /**
     * The player hooks report not ready and not fullscreen, and ignore playback-state requests.
     */
    override fun isReady(): Boolean = false

    override fun isFullscreen(): Boolean = false

    override fun setPlaybackState(autoPlay: Int, reset: Boolean) = Unit

    /**
     * Load completion moves the motion layout to its end state and hides the thumbnail. The end
     * event moves it back to its start state and shows the thumbnail again. Any other event name
     * is ignored.
     */
    override fun setProperties(properties: PlayerProperties) {
        when (properties.eventName) {
            "player/load_completed" -> {
                requireView().findViewById<MotionLayout>(R.id.simplePlayerIntroContainer).progress = 1f
                requireView().findViewById<AppCompatImageView>(R.id.ivThumb).hide()
            }
            "player/end" -> {
                requireView().findViewById<MotionLayout>(R.id.simplePlayerIntroContainer).progress = 0f
                requireView().findViewById<AppCompatImageView>(R.id.ivThumb).isVisible = true
            }
        }
    }

    override fun setResolution(width: Int, height: Int) = Unit

    override fun setSubtitle(subtitle: Subtitle?, fromUser: Boolean) = Unit

    override fun showControls() = Unit

    override fun setControllerVisible(visible: Boolean) = Unit

    override fun setVolume(volume: Float) = Unit

    fun isMuted(): Boolean = false

    fun isLive(): Boolean = false

    override fun release() = Unit

    override fun getAnalyticsListener(): AnalyticsListener? = null

    override fun getDrmConfig(): DrmConfig = DrmConfig()

    override fun createAdEventListener(currentPage: CharSequence, adsModel: AdsModel, adDurationSeconds: Int): AdEvent.AdEventListener? = null

    // ---------------
    // Fragment base
    // ---------------

    @Inject
    lateinit var preferenceStorage: AppPreferences
    /**
     * Holds the ads loader between setAdsLoader and releaseAdsLoader.
     */
    private var adsLoader: ImaAdsLoader? = null
    val viewModel: SimplePlayerIntroViewModel by viewModels()
    /**
     * Never reassigned here, so getPlayerConstants always reports LANDSCAPE.
     */
    private var playerOrientation: Orientation = Orientation.LANDSCAPE
    override fun getPlayerConstants() = playerOrientation
    override fun setAdsLoader(adsLoader: ImaAdsLoader?) { this.adsLoader = adsLoader }
    override fun getAdsLoader(): ImaAdsLoader? = adsLoader
    /**
     * Releases the loader that was passed in, falling back to the held one when given null. The
     * held reference is cleared in both cases, even when a different loader was released.
     */
    override fun releaseAdsLoader(adsLoader: ImaAdsLoader?) {
        (adsLoader ?: this.adsLoader)?.release()
        this.adsLoader = null
    }

    /**
     * Maps view ids to views. It is emptied only by clearViews. A lookup that finds no view is not
     * stored, so it is retried on the next call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /** The view of the given id under this screen's view, cached until the view goes. */
    fun findCachedViewById(id: Int): View? =
        viewCache.getOrPut(id) { view?.findViewById(id) ?: return null }

    override fun clearViews() = viewCache.clear()

    /** A title not rented yet: the play button offers the rent at the title's price. */
    suspend fun showTvodOffer(billing: TVODBilling) = coroutineScope {
        // coroutineScope suspends until every coroutine that rentButtonCoroutine launches in this
        // scope has finished.
        rentButtonCoroutine(this, this@SimplePlayerIntroFragment, billing)
    }

    /** Load image using Glide. */
    fun loadThumbnail(url: String) {
        // DEFAULT_VALUE is 0, so any non-empty url loads. Nothing happens once the view or the
        // thumbnail is gone.
        if (url.length > DEFAULT_VALUE && view?.findViewById<AppCompatImageView>(R.id.ivThumb) != null) {
            Glide.with(this).load(url).into(requireView().findViewById<AppCompatImageView>(R.id.ivThumb))
        }
    }

    /** Show title text or title card image. */
    fun showTitle(title: String, titleImage: String) {
        // The title image takes precedence over the text. If both are empty, the current title
        // views are left unchanged.
        if (titleImage.isNotEmpty()) {
            view?.findViewById<AppCompatImageView>(R.id.imgTitleCard)?.show()
            view?.findViewById<AppCompatTextView>(R.id.tvTitle)?.hide()
            Glide.with(this)
                .load(titleImage)
                .into(requireView().findViewById<AppCompatImageView>(R.id.imgTitleCard))
        } else if (title.isNotEmpty()) {
            view?.findViewById<AppCompatImageView>(R.id.imgTitleCard)?.hide()
            view?.findViewById<AppCompatTextView>(R.id.tvTitle)?.show()
            view?.findViewById<AppCompatTextView>(R.id.tvTitle)?.text = title
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val coverImg: String? = arguments?.getString("INTRO_COVER_IMG")
        val titleImg: String? = arguments?.getString("INTRO_TITLE_IMG")
        val contentTitle: String? = arguments?.getString("INTRO_CONTENT_TITLE")
        val linkPlay: String? = arguments?.getString("INTRO_LINKPLAY")
        var contentId: String? = arguments?.getString("INTRO_CONTENT_ID")

        // Without a content id no details are requested and no button actions are set, but the
        // LiveData observers below are still registered.
        if (contentId != null) {
            // Adding the subscription to the view model lets the subscription be disposed together
            // with it.
            viewModel.addDisposable(
                viewModel.detailsSource.getDetails(contentId)
                    .applySchedulers()
                    .subscribeWithCallback(DetailsLoadedAction(viewModel))
            )
            // The title and cover are shown only when all four arguments are present. linkPlay is
            // used solely in this check.
            if (coverImg != null && contentTitle != null && titleImg != null && linkPlay != null) {
                showTitle(title = contentTitle, titleImage = titleImg)
                loadThumbnail(coverImg)
            }

            contentId = arguments?.getString("INTRO_CONTENT_ID")
            requireView().findViewById<AppCompatImageButton>(R.id.ibBack)?.setOnClickAction(action = PlayerDismissAction(this))

            contentId?.let {
                // The play and detail buttons are wired only inside this branch, so they stay
                // inactive when the content id is missing.
                requireView().findViewById<MaterialButton>(R.id.btnPlayNow)?.setOnClickAction(action = TrackContentSelectedAction(this))
                requireView().findViewById<Button>(R.id.btnDetail)?.setOnClickAction(action = TrackIntroNavigationAction(this))
            }
        }

        // Observing with viewLifecycleOwner removes both observers when the view is destroyed, so
        // a recreated view registers them again.
        viewModel.details.observe(viewLifecycleOwner, TitleObserver(contentTitle, titleImg, this, coverImg))
        viewModel.billing.observe(viewLifecycleOwner, CallbackDispatcher(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // --------------
    // Static tools
    // --------------

    companion object {
        /**
         * The url length threshold for loadThumbnail.
         */
        const val DEFAULT_VALUE = 0
    }
}
