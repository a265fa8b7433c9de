/*
 * Builds a half-transparent panel of player debug lines inside the PlayerView's overlay frame and
 * keeps it current from ExoPlayer analytics callbacks. The constructor creates every view, fills
 * the fixed lines (device model, user agent, link), and swaps the panel into the overlay frame in
 * place of any earlier panel with the same tag. Later callbacks write bandwidth, decoder formats,
 * the last loaded URI, first-frame time and view size into the nullable TextView fields. The copy
 * button passes this object and the three fixed lines to DebugOverlayClickListener, which reads
 * all nine lines at click time.
 */
package player

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.SystemClock
import android.view.Surface
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.util2.AppUtilsKt.formatBitrate
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerView
import dorvivio.phim.tv.shared.player.exoplayer.ExoPlayerDataSources
import java.io.IOException
import java.text.NumberFormat
import java.util.Locale

/**
 * playerView supplies both the Context for every created view and the overlay frame the panel is
 * attached to; linkUrl is printed unchanged in the "Link play" line.
 */
class DebugOverlay(val playerView: PlayerView, val linkUrl: String) : AnalyticsListener {
    /**
     * Root of the panel; it is assigned in init, so it is ready before any callback can touch it.
     */
    lateinit var containerLayout: LinearLayout
    /**
     * Captured once at construction on the elapsedRealtime clock, so onRenderedFirstFrame can
     * subtract it from eventTime.realtimeMs to get the time from construction to first frame.
     */
    val startTimeMs = SystemClock.elapsedRealtime()
    /**
     * Uses the default locale, so the decimal separator follows the device, for example "1.53" or
     * "1,53".
     */
    val timeFormat: NumberFormat = NumberFormat.getInstance(Locale.getDefault())
    /**
     * These six lines are assigned once in init and then overwritten by the callbacks below; the
     * click listener reads them at click time, so a copy always reflects the latest values.
     */
    var bandwidthText: TextView?
    var bufferTimeText: TextView?
    var viewPortText: TextView?
    var videoFormatText: TextView?
    var audioFormatText: TextView?
    var profileUriText: TextView?

    init {
        // Exactly two fraction digits and no grouping, so 1234.5 formats as "1234.50" rather than
        // "1,234.5".
        this.timeFormat.minimumFractionDigits = 2
        this.timeFormat.maximumFractionDigits = 2
        this.timeFormat.isGroupingUsed = false
        this.containerLayout = LinearLayout(this.playerView.context)
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        this.containerLayout.setPadding(24, 24, 24, 24)
        this.containerLayout.orientation = LinearLayout.VERTICAL
        // Alpha 0x80 over black gives a see-through dark backing so the white text stays readable
        // over video.
        this.containerLayout.setBackgroundColor(Color.parseColor("#80000000"))
        this.containerLayout.layoutParams = layoutParams
        // The tag is what the lookup further down uses to find and remove a panel left by an
        // earlier instance.
        this.containerLayout.tag = "debugOverlay"
        // Starts GONE, so the panel takes no space and shows nothing until its visibility is
        // changed.
        this.containerLayout.visibility = View.GONE
        // Each dynamic line starts with empty text; onRenderedFirstFrame depends on its line being
        // empty to know it has not yet written.
        this.viewPortText = this.createTextView(this.playerView.context)
        this.videoFormatText = this.createTextView(this.playerView.context)
        this.audioFormatText = this.createTextView(this.playerView.context)
        this.bufferTimeText = this.createTextView(this.playerView.context)
        this.bandwidthText = this.createTextView(this.playerView.context)
        this.profileUriText = this.createTextView(this.playerView.context)
        // The three fixed lines are locals rather than fields, which is why they are handed to the
        // click listener directly.
        val tvDevice = this.createTextView(this.playerView.context)
        tvDevice.text = String.format("Device: %s", Build.MODEL)
        val tvVersion = this.createTextView(this.playerView.context)
        // The version line shows the user agent string that ExoPlayerDataSources builds for this
        // context.
        tvVersion.text = String.format("Version: %s", ExoPlayerDataSources.getUserAgent(this.playerView.context))
        val tvLinkPlay = this.createTextView(this.playerView.context)
        tvLinkPlay.text = String.format("Link play: %s", this.linkUrl)
        val buttonLinear = LinearLayout(this.playerView.context)
        buttonLinear.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        buttonLinear.orientation = LinearLayout.HORIZONTAL
        val baseInfoContainer = LinearLayout(this.playerView.context)
        baseInfoContainer.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        baseInfoContainer.orientation = LinearLayout.VERTICAL
        val copyBtn = Button(this.playerView.context)
        copyBtn.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        copyBtn.text = "[Copy text]"
        copyBtn.setSingleLine(true)
        // A null background strips the default button look so it reads as a text link; height and
        // padding are in pixels.
        copyBtn.background = null
        copyBtn.height = 50
        copyBtn.setPadding(0, 0, 0, 0)
        // Uses the DebugOverlay constructor of the listener, which selects its clipboard-copy
        // mode.
        copyBtn.setOnClickListener(DebugOverlayClickListener(this, tvDevice, tvVersion, tvLinkPlay))
        // This addView order fixes the on-screen order of the lines, and the click listener builds
        // its copy list in the same order, so pasted text matches what is shown.
        baseInfoContainer.addView(tvDevice)
        baseInfoContainer.addView(tvVersion)
        baseInfoContainer.addView(this.bufferTimeText)
        baseInfoContainer.addView(this.bandwidthText)
        baseInfoContainer.addView(this.viewPortText)
        baseInfoContainer.addView(this.videoFormatText)
        baseInfoContainer.addView(this.audioFormatText)
        baseInfoContainer.addView(tvLinkPlay)
        baseInfoContainer.addView(this.profileUriText)
        buttonLinear.addView(copyBtn)
        this.containerLayout.addView(baseInfoContainer)
        this.containerLayout.addView(buttonLinear)

        // Removes the first view tagged "debugOverlay" so a new instance on the same PlayerView
        // replaces the old panel instead of stacking on it; when overlayFrameLayout is null
        // nothing is removed and the panel below is never attached.
        val overlayFrameLayout = this.playerView.overlayFrameLayout
        val debugDebugView = overlayFrameLayout?.findViewWithTag<LinearLayout>("debugOverlay")
        if (debugDebugView != null) {
            val overlayFrameLayout1 = this.playerView.overlayFrameLayout
            overlayFrameLayout1?.removeView(debugDebugView)
        }

        val overlayFrameLayout2 = this.playerView.overlayFrameLayout
        overlayFrameLayout2?.addView(this.containerLayout)

    }

    /**
     * Shared style for every line: white 10sp text, wrapped to its content and capped at 1200
     * pixels wide so long URIs wrap instead of running off screen.
     */
    fun createTextView(context: Context): TextView {
        val textView = TextView(context)
        textView.setTextColor(Color.WHITE)
        textView.textSize = 10f
        textView.maxWidth = 1200
        textView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        return textView
    }

    /**
     * Each estimate replaces the previous one, so the line always shows the latest bitrate as
     * rendered by formatBitrate.
     */
    override fun onBandwidthEstimate(eventTime: AnalyticsListener.EventTime, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {
        super.onBandwidthEstimate(eventTime, totalLoadTimeMs, totalBytesLoaded, bitrateEstimate)
        val bandwidthText = this.bandwidthText
        bandwidthText?.text = String.format("Bandwidth: %s", formatBitrate(bitrateEstimate))
    }

    /**
     * Only track types 2 (video line) and 1 (audio line) are handled; any other type leaves the
     * panel unchanged, and each call replaces the previous text for that track.
     */
    override fun onDecoderInputFormatChanged(eventTime: AnalyticsListener.EventTime, trackType: Int, format: Format) {
        super.onDecoderInputFormatChanged(eventTime, trackType, format)
        if (trackType == 2) {
            val videoFormatText = this.videoFormatText
            videoFormatText?.text = String.format("Video format: " + format.codecs + " | " + format.sampleMimeType + " | " + format.width + "x" + format.height + "@" + format.frameRate)
        }
        if (trackType == 1) {
            val audioFormatText = this.audioFormatText
            audioFormatText?.text = String.format("Audio format: " + format.codecs + " | " + format.sampleMimeType + " | " + format.language)
        }
    }

    /**
     * Every completed load overwrites the line, so it shows the URI of the most recent load,
     * whether manifest, segment or key.
     */
    override fun onLoadCompleted(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
        super.onLoadCompleted(eventTime, loadEventInfo, mediaLoadData)
        val profileUriText = this.profileUriText
        profileUriText?.text = String.format("Profile Uri: %s", loadEventInfo.uri?.toString())
    }

    /**
     * Writes only while the line is still empty, so just the first rendered frame after
     * construction counts; later first-frame events, such as after a seek or a new item, keep the
     * original value.
     */
    override fun onRenderedFirstFrame(eventTime: AnalyticsListener.EventTime, surface: Any, renderTimeMs: Long) {
        super.onRenderedFirstFrame(eventTime, surface, renderTimeMs)
        if (this.bufferTimeText?.text.isNullOrEmpty()) {
            val bufferTimeText = this.bufferTimeText
            var str = "?"
            // Example: constructed at 10000 ms and first frame at 11534 ms gives 1534, then 1534 /
            // 1000f = 1.534, formatted as "1.53", shown as "Buffer time: 1.53s".
            val elapsedMs = eventTime.realtimeMs - this.startTimeMs
            // When the difference equals this one fixed value, "?" is kept instead of a number.
            if (elapsedMs != -9223372036854775807L) {
                str = this.timeFormat.format((elapsedMs / 1000f).toDouble())
            }
            bufferTimeText?.text = String.format("Buffer time: %ss", str)
        }
    }

    /**
     * Shares the "View port" line with onVideoSizeChanged, so whichever of the two fires last sets
     * what is shown.
     */
    override fun onSurfaceSizeChanged(eventTime: AnalyticsListener.EventTime, width: Int, height: Int) {
        super.onSurfaceSizeChanged(eventTime, width, height)
        val viewPortText = this.viewPortText
        viewPortText?.text = String.format("View port: %dx%d", width, height)
    }

    /**
     * Only forwards to the interface default and changes nothing on screen; the same is true of
     * every override below except onVideoSizeChanged.
     */
    override fun onTracksChanged(eventTime: AnalyticsListener.EventTime, trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
        super.onTracksChanged(eventTime, trackGroups, trackSelections)
    }

    /**
     * Reports the decoded video size into the same line as the surface size, replacing it, for
     * example "View port: 1920x1080".
     */
    override fun onVideoSizeChanged(eventTime: AnalyticsListener.EventTime, width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        super.onVideoSizeChanged(eventTime, width, height, unappliedRotationDegrees, pixelWidthHeightRatio)
        val viewPortText = this.viewPortText
        viewPortText?.text = String.format("View port: %dx%d", width, height)
    }

    override fun onAudioAttributesChanged(eventTime: AnalyticsListener.EventTime, audioAttributes: AudioAttributes) {
        super.onAudioAttributesChanged(eventTime, audioAttributes)
    }

    override fun onAudioSessionIdChanged(eventTime: AnalyticsListener.EventTime, audioSessionId: Int) {
        super.onAudioSessionIdChanged(eventTime, audioSessionId)
    }

    override fun onAudioUnderrun(eventTime: AnalyticsListener.EventTime, bufferSize: Int, bufferSizeMs: Long, elapsedSinceLastFeedMs: Long) {
        super.onAudioUnderrun(eventTime, bufferSize, bufferSizeMs, elapsedSinceLastFeedMs)
    }

    override fun onDecoderDisabled(eventTime: AnalyticsListener.EventTime, trackType: Int, decoderCounters: DecoderCounters) {
        super.onDecoderDisabled(eventTime, trackType, decoderCounters)
    }

    override fun onDecoderEnabled(eventTime: AnalyticsListener.EventTime, trackType: Int, decoderCounters: DecoderCounters) {
        super.onDecoderEnabled(eventTime, trackType, decoderCounters)
    }

    override fun onDecoderInitialized(eventTime: AnalyticsListener.EventTime, trackType: Int, decoderName: String, initializationDurationMs: Long) {
        super.onDecoderInitialized(eventTime, trackType, decoderName, initializationDurationMs)
    }

    override fun onDownstreamFormatChanged(eventTime: AnalyticsListener.EventTime, mediaLoadData: MediaLoadData) {
        super.onDownstreamFormatChanged(eventTime, mediaLoadData)
    }

    override fun onDrmKeysLoaded(eventTime: AnalyticsListener.EventTime) {
        super.onDrmKeysLoaded(eventTime)
    }

    override fun onDrmKeysRemoved(eventTime: AnalyticsListener.EventTime) {
        super.onDrmKeysRemoved(eventTime)
    }

    override fun onDrmKeysRestored(eventTime: AnalyticsListener.EventTime) {
        super.onDrmKeysRestored(eventTime)
    }

    override fun onDrmSessionAcquired(eventTime: AnalyticsListener.EventTime) {
        super.onDrmSessionAcquired(eventTime)
    }

    override fun onDrmSessionManagerError(eventTime: AnalyticsListener.EventTime, error: Exception) {
        super.onDrmSessionManagerError(eventTime, error)
    }

    override fun onDrmSessionReleased(eventTime: AnalyticsListener.EventTime) {
        super.onDrmSessionReleased(eventTime)
    }

    override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, droppedFrames: Int, elapsedMs: Long) {
        super.onDroppedVideoFrames(eventTime, droppedFrames, elapsedMs)
    }

    override fun onIsPlayingChanged(eventTime: AnalyticsListener.EventTime, isPlaying: Boolean) {
        super.onIsPlayingChanged(eventTime, isPlaying)
    }

    override fun onLoadCanceled(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
        super.onLoadCanceled(eventTime, loadEventInfo, mediaLoadData)
    }

    override fun onLoadError(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData, error: IOException, wasCanceled: Boolean) {
        super.onLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled)
    }

    override fun onLoadStarted(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
        super.onLoadStarted(eventTime, loadEventInfo, mediaLoadData)
    }

    override fun onLoadingChanged(eventTime: AnalyticsListener.EventTime, isLoading: Boolean) {
        super.onLoadingChanged(eventTime, isLoading)
    }



    override fun onMetadata(eventTime: AnalyticsListener.EventTime, metadata: Metadata) {
        super.onMetadata(eventTime, metadata)
    }

    override fun onPlaybackParametersChanged(eventTime: AnalyticsListener.EventTime, playbackParameters: PlaybackParameters) {
        super.onPlaybackParametersChanged(eventTime, playbackParameters)
    }

    override fun onPlaybackSuppressionReasonChanged(eventTime: AnalyticsListener.EventTime, reason: Int) {
        super.onPlaybackSuppressionReasonChanged(eventTime, reason)
    }

    override fun onPlayerError(eventTime: AnalyticsListener.EventTime, error: ExoPlaybackException) {
        super.onPlayerError(eventTime, error)
    }

    override fun onPlayerStateChanged(eventTime: AnalyticsListener.EventTime, playWhenReady: Boolean, playbackState: Int) {
        super.onPlayerStateChanged(eventTime, playWhenReady, playbackState)
    }

    override fun onPositionDiscontinuity(eventTime: AnalyticsListener.EventTime, reason: Int) {
        super.onPositionDiscontinuity(eventTime, reason)
    }


    override fun onRepeatModeChanged(eventTime: AnalyticsListener.EventTime, repeatMode: Int) {
        super.onRepeatModeChanged(eventTime, repeatMode)
    }

    override fun onSeekProcessed(eventTime: AnalyticsListener.EventTime) {
        super.onSeekProcessed(eventTime)
    }

    override fun onSeekStarted(eventTime: AnalyticsListener.EventTime) {
        super.onSeekStarted(eventTime)
    }

    override fun onShuffleModeChanged(eventTime: AnalyticsListener.EventTime, shuffleModeEnabled: Boolean) {
        super.onShuffleModeChanged(eventTime, shuffleModeEnabled)
    }

    override fun onTimelineChanged(eventTime: AnalyticsListener.EventTime, reason: Int) {
        super.onTimelineChanged(eventTime, reason)
    }

    override fun onUpstreamDiscarded(eventTime: AnalyticsListener.EventTime, mediaLoadData: MediaLoadData) {
        super.onUpstreamDiscarded(eventTime, mediaLoadData)
    }

    override fun onVolumeChanged(eventTime: AnalyticsListener.EventTime, volume: Float) {
        super.onVolumeChanged(eventTime, volume)
    }

}
