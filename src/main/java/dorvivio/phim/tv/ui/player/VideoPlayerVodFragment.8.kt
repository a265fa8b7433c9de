package dorvivio.phim.tv.ui.player

import android.app.Dialog
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.Fragment
import app.livetv.callbacks.AdEventHandler
import app.common.toDrmJson
import app.common.toSessionJson
import app.common.toWarningJson
import app.common.toTaggedWarningJson
import app.ui.hide
import extensions.isDisplayed
import extensions.setSafeOnClickListener
import app.ui.show
import playback.ControllerVisibilityListener
import playback.VideoPlayerController
import app.player.vod.HiltPlayerFragment
import app.player.vod.StreamSourceProvider
import app.util2.ifEmpty
import app.util2.getMimeType
import units.dpToPx
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.common.images.WebImage
import `in`.j1_2
import java.util.Locale
import java.util.Timer
import org.json.JSONObject
import io.reactivex.disposables.Disposable
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.linkplay.AdsModel
import dorvivio.phim.tv.shared.models.linkplay.ThumbnailIndex
import dorvivio.phim.tv.shared.models.live.QnetSession
import dorvivio.phim.tv.shared.models.multi_profile.MultiProfileWarning
import dorvivio.phim.tv.shared.player.TimerCountDownLifecycle
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.shared.const_.Orientation
import dorvivio.phim.tv.ui.details.VideoIntroFragment
import dorvivio.phim.tv.v2.DorviVioActivity

class VideoPlayerVodFragment :
    HiltPlayerFragment(), ControllerVisibilityListener, VideoPlayerController.Listener {
    var timer: Timer? = null
    var thumbnailIndex: ThumbnailIndex? = null
    var dialog: Dialog? = null
    var countDownLifecycle: TimerCountDownLifecycle? = null
    var secondCountDownLifecycle: TimerCountDownLifecycle? = null
    var job: j1_2? = null
    var isLiveStream = false
    var isPremiere = false
    var childFragment: Fragment? = null
    var disposable: Disposable? = null
    var multiProfileWarning: MultiProfileWarning? = null
    var currentOrientation: Orientation? = null
    var isLoaded = false
    val overlayViews = ArrayList<FrameLayout>()
    var lastOrientation: Orientation? = null
    var jsonList: ArrayList<JSONObject>? = null
    var count = 0
    var label: String? = null

    // Builds the Cast media info for the current content; null when no content type can be derived from the stream url.
    fun buildCastMediaInfo(): MediaInfo? {
        // The stream url serves both as the Cast content id and as the source for the content
        // type; h264 is preferred and the provider is the fallback.
        val mimeType: String =
            viewModel.playableDataLiveData.value?.linkPlay?.run {
                h264?.url.ifEmpty(StreamSourceProvider(this))
            } ?: ""
        val mediaIcon = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        try {
            // Uri.parse throws NullPointerException when posterV4 is null, so a missing poster
            // leaves the metadata without an image instead of failing the whole build.
            mediaIcon.a.add(WebImage(Uri.parse(viewModel.detailsLiveData.value?.images?.posterV4), 0, 0))
        } catch (ex: NullPointerException) {
            ex.printStackTrace()
        }
        // For type 4 the movie title is the main title and the item's own title becomes the
        // subtitle.
        if (viewModel.playerDetailsLiveData.value?.type == 4) {
            viewModel.playerDetailsLiveData.value?.movie?.title?.let {
                mediaIcon.a1(MediaMetadata.KEY_TITLE, it)
            }
            viewModel.playerDetailsLiveData.value?.title?.let {
                mediaIcon.a1(MediaMetadata.KEY_SUBTITLE, it)
            }
        } else {
            viewModel.playerDetailsLiveData.value?.title?.let {
                mediaIcon.a1(MediaMetadata.KEY_TITLE, it)
            }
        }

        // A null from getMimeType() makes the whole result null, so nothing is cast for urls with
        // no recognised type.
        return mimeType.getMimeType()?.let { contentType ->
            val selectedSubtitle =
                viewModel.subtitlesLiveData.value?.firstOrNull { subtitle -> subtitle.selected }
            val selectedAudio = viewModel.audiosLiveData.value?.firstOrNull { audio -> audio.selected }
            val details = viewModel.playerDetailsLiveData.value
            val drmConfig = viewModel.drmConfig
            val subtitle = selectedSubtitle?.code ?: ""
            val audio = selectedAudio?.code ?: ""
            val isLive = isLiveStream
            val isPremiere = this.isPremiere
            val multiProfileWarning = this.multiProfileWarning
            // toString() on a null value yields the text "null", which then reaches the DRM json
            // as-is.
            val refSite: String = viewModel.playableLiveData.value?.refSite.toString()
            val refReqId: String = viewModel.playableDataLiveData.value?.refReqId.toString()
            val qnetSessionData: QnetSession? = viewModel.drmSession?.session
            val mediaMetadata = JSONObject().apply {
                if (details != null) {
                    put("id", details.id)
                    put("groupId", details.id)
                    put("type", details.type)
                    put("title", details.title)
                    put("shortDescription", details.shortDescription)
                    put("ageRange", details.ageRange)
                    put("warningTag", details.warningTag)
                    // Warning screen and message are sent only when a multi-profile warning is
                    // set.
                    if (multiProfileWarning != null) {
                        put("warningScreen", details.warningScreen.toTaggedWarningJson(multiProfileWarning))
                        put("warningMessage", details.warningMessage.orEmpty().toWarningJson(multiProfileWarning))
                    }
                    put("playerLogo", details.playerLogo)
                    put("titleCardDark", details.images.titleCardDark)
                }
                if (drmConfig != null) {
                    put("drm", drmConfig.toDrmJson(refSite, refReqId))
                }
                if (qnetSessionData != null) {
                    put("qnet", qnetSessionData.toSessionJson())
                }
                put("subtitle", subtitle)
                put("audio", audio)
                put("isLive", isLive)
                put("isPremiere", isPremiere)
                // These lowercased keys must match the ones isCurrentEpisode reads back from the
                // cast session.
                put("DETAIL_ID".lowercase(Locale.ROOT), viewModel.currentContentId)
                put("EPISODE_ID".lowercase(Locale.ROOT), viewModel.currentEpisodeId)
                // org.json drops the key when the value is null, so no selected profile means no
                // quanoDor entry.
                put("quanoDor", viewModel.profilesLiveData.value?.firstOrNull { it.selected }?.name)
            }
            val subtitlesTracks = mutableListOf<MediaTrack>().apply {
                viewModel.subtitlesLiveData.value?.let { subtitles ->
                    if (subtitles.isNotEmpty()) {
                        subtitles.forEachIndexed { index, subtitle ->
                            add(
                                MediaTrack.Builder(index.toLong() + 1, MediaTrack.TYPE_TEXT).apply {
                                    d = subtitle.name
                                    b(MediaTrack.SUBTYPE_SUBTITLES)
                                    g = JSONObject().put("ID", subtitle.id)
                                    e = subtitle.code
                                    c = subtitle.url
                                }.a()
                            )
                        }
                    }
                }
            }
            MediaInfo.Builder(mimeType).apply {
                c(MediaInfo.STREAM_TYPE_BUFFERED)
                c = contentType
                d = mediaIcon
                b(mediaMetadata)
                f = subtitlesTracks
            }.a()
        }
    }

    fun removeChildFragment() {
        childFragment?.let {
            childFragmentManager.beginTransaction().apply {
                j(it)
            }.d()
            (findCachedViewById(R.id.frRight) as FrameLayout?)?.hide()
            (findCachedViewById(R.id.playerView) as CustomExoPlayerView?)
                ?.hideController()
        }
        childFragment = null
    }
    fun isCurrentEpisode(): Boolean {
         var detailId: String? = ""
        var episodeId: String? = ""

        // If a read throws, the ids keep the values set so far; with no cast info both stay empty
        // and are still compared.
        try {
            detailId =
                (activity as? DorviVioActivity)?.castMediaInfo?.r?.getString(
                    "DETAIL_ID".lowercase(Locale.ROOT)) ?: ""
            episodeId =
                (activity as? DorviVioActivity)?.castMediaInfo?.r?.getString(
                    "EPISODE_ID".lowercase(Locale.ROOT)) ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // True only when both the content id and the episode id match what is being cast.
        return detailId == viewModel.currentContentId && episodeId == viewModel.currentEpisodeId
    }



    /**
     * The view leaves the tracked list even when the player view is gone; if removal throws, the
     * list keeps it.
     */
    fun removeOverlayView(view: FrameLayout) {
        try {
            (findCachedViewById(R.id.playerView) as CustomExoPlayerView?)?.run {
                findViewById<FrameLayout?>(R.id.exo_overlay)?.removeView(view)
            }
            overlayViews.remove(view)
        } catch (ex: RuntimeException) {
            ex.printStackTrace()
        }
    }

    fun updateBackButtonVisibility() {
        if (isProfileB() && !isLandscape()) {
            (findCachedViewById(R.id.btnBack) as AppCompatImageButton?)?.run {
                // The back button shows only when more than one intro fragment instance exists.
                visibility = if (VideoIntroFragment.instanceCount > 1) View.VISIBLE else View.GONE
            }
            updateControllerLayout()
        }
    }

    fun resetIntroCountdown() {
        // The countdown is destroyed before the reference is dropped so it stops running.
        countDownLifecycle?.onDestroy()
        countDownLifecycle = null
        (findCachedViewById(R.id.tv_payment_conversion) as AppCompatTextView?)?.run {
            tag = null
        }
    }

    override fun createAdEventListener(currentPage: CharSequence, adsModel: AdsModel, adIndex: Int): AdEvent.AdEventListener {
        return AdEventHandler(adsModel, adIndex, this, currentPage)
    }

    // Shows the skip-intro button while the playback position lies inside the intro range.
    fun updateIntroVisibility() {
        if (shouldShowNextEpisode()) return
        val playableData = viewModel.playableDataLiveData.value ?: return
        // Intro bounds arrive in seconds and are turned into milliseconds, e.g. an end of 90 gives
        // 90000.
        val endIn = playableData.intro?.end?.times(1000L) ?: 0L
        val startIn = playableData.intro?.start?.times(1000L) ?: 0L

        // An end of 0 means there is no intro, so the button stays hidden.
        if (endIn == 0L) {
            resetIntroMargins()
            (findCachedViewById(R.id.tvIntro) as TextView?)?.hide()
        } else {
            if (
                playbackClock.b() > 0 &&
                playbackClock.b() in startIn..endIn &&
                !playbackClock.f() &&
                (viewModel.playableDataLiveData.value?.statusCode == 206 || viewModel.isDetailsDurationSet() || viewModel.hasTrialDuration())
            ) {
                (findCachedViewById(R.id.tvIntro) as TextView?)?.run {
                    // The outro layout is hidden only when the intro button first appears, so the
                    // two never show together.
                    if (!isDisplayed()) {
                        show()
                        (findCachedViewById(R.id.layout_outro) as MotionLayout?)?.hide()
                    }
                }
                updateIntroMargins()
            } else {
                resetIntroMargins()
                (findCachedViewById(R.id.tvIntro) as TextView?)?.hide()
            }

            if (
                playbackClock.b() > 0 &&
                playbackClock.b() in startIn..endIn &&
                !playbackClock.f() &&
                (viewModel.playableDataLiveData.value?.statusCode == 206 || viewModel.isDetailsDurationSet() || viewModel.hasTrialDuration())
            ) {
                (findCachedViewById(R.id.tvIntro) as TextView?)?.run {
                    if (!isDisplayed()) show()
                }
                updateIntroMargins()
            } else {
                (findCachedViewById(R.id.tvIntro) as TextView?)?.hide()
            }

            (findCachedViewById(R.id.tvIntro) as TextView?)?.setSafeOnClickListener {
                // Jumps one second past the intro end, e.g. 90000 becomes 91000.
                seekTo(endIn + 1000)
                resetIntroMargins()
                (findCachedViewById(R.id.tvIntro) as TextView?)?.hide()
                (findCachedViewById(R.id.playerView) as CustomExoPlayerView?)?.hideController()
            }
        }
    }

    fun resetIntroMargins() {
        val layoutParams = (findCachedViewById(R.id.tvIntro) as TextView?)?.layoutParams as? FrameLayout.LayoutParams
        // Restores 16dp end and bottom margins; reassigning layoutParams below makes the view
        // apply them.
        layoutParams?.setMargins(0, 0, 16f.dpToPx(requireContext()).toInt(), 16f.dpToPx(requireContext()).toInt())
        (findCachedViewById(R.id.tvIntro) as TextView?)?.layoutParams = layoutParams
    }
}
