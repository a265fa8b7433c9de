/*
 * Gathers playback details from ExoPlayer analytics callbacks into a PlayerAttributes object and
 * hands them to PlayerControls when the player fails. initAttributes must run first with a
 * non-null context. Until then attributes is null, and every attributes?. write is skipped.
 * Bandwidth, video and audio formats, track ids and viewport are overwritten as events arrive, so
 * each field holds the latest value. Most overrides only call the default implementation.
 * onPlayerError classifies the failure and forwards it, and onSeekProcessed notifies controls.
 */
package player

import android.content.Context
import android.util.Log
import android.view.Surface
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import java.io.IOException
import app.util2.AppUtilsKt.formatBitrate
import dorvivio.phim.tv.shared.models.player.PlayerAttributes
import dorvivio.phim.tv.shared.player.exoplayer.ExoPlayerDataSources

class PlayerAnalyticsListener(private val context: Context?, private val controls: PlayerControls?) :
    AnalyticsListener {
    /**
     * Null until initAttributes runs with a non-null context; the callbacks write into it through
     * ?., so events before that are dropped.
     */
    var attributes: PlayerAttributes? = null
    /**
     * Reset to false whenever initAttributes builds a new attributes object, and set to true by
     * markAttributesSent.
     */
    var attributesSent = false

    /**
     * Replaces any earlier attributes with a fresh object, discarding collected values. With a
     * null context it does nothing, and the previous attributes and flag stay as they were.
     */
    fun initAttributes() {
        if (context != null) {
            var ua = ExoPlayerDataSources.getUserAgent(context)
            // Falls back to a fixed agent string when ExoPlayerDataSources returns none.
            if (ua == null) {
                ua = "ExoPlayer."
            }
            attributes = PlayerAttributes(ua)
            attributesSent = false
        }
    }

    fun markAttributesSent() {
        // A second call leaves the flag true; only initAttributes clears it.
        if (!attributesSent) {
            attributesSent = true
        }
    }

    override fun onAudioAttributesChanged(eventTime: EventTime, audioAttributes: AudioAttributes) {
        super.onAudioAttributesChanged(eventTime, audioAttributes)
    }

    override fun onAudioSessionIdChanged(eventTime: EventTime, audioSessionId: Int) {
        super.onAudioSessionIdChanged(eventTime, audioSessionId)
    }

    override fun onAudioUnderrun(
        eventTime: EventTime,
        bufferSize: Int,
        bufferSizeMs: Long,
        elapsedSinceLastFeedMs: Long
    ) {
        super.onAudioUnderrun(eventTime, bufferSize, bufferSizeMs, elapsedSinceLastFeedMs)
    }

    override fun onBandwidthEstimate(
        eventTime: EventTime,
        totalLoadTimeMs: Int,
        totalBytesLoaded: Long,
        bitrateEstimate: Long
    ) {
        super.onBandwidthEstimate(eventTime, totalLoadTimeMs, totalBytesLoaded, bitrateEstimate)
        // Keeps only the newest estimate, which formatBitrate turns from bits per second into
        // text.
        attributes?.bandwidth = formatBitrate(bitrateEstimate)
    }

    override fun onDecoderDisabled(
        eventTime: EventTime,
        trackType: Int,
        decoderCounters: DecoderCounters
    ) {
        super.onDecoderDisabled(eventTime, trackType, decoderCounters)
    }

    override fun onDecoderEnabled(
        eventTime: EventTime,
        trackType: Int,
        decoderCounters: DecoderCounters
    ) {
        super.onDecoderEnabled(eventTime, trackType, decoderCounters)
    }

    override fun onDecoderInitialized(
        eventTime: EventTime,
        trackType: Int,
        decoderName: String,
        initializationDurationMs: Long
    ) {
        super.onDecoderInitialized(eventTime, trackType, decoderName, initializationDurationMs)
    }

    override fun onDecoderInputFormatChanged(eventTime: EventTime, trackType: Int, format: Format) {
        super.onDecoderInputFormatChanged(eventTime, trackType, format)
        if (trackType == C.TRACK_TYPE_VIDEO) {
            attributes?.videoFormat = String.format(
                format.codecs
                        + " | " + format.sampleMimeType
                        + " | " + format.width + "x" + format.height
                        + "@" + format.frameRate
            )
            // A missing format id is stored as an empty string rather than null.
            attributes?.videoId = format.id ?: ""
        }
        // Audio formats record codecs | mime | language, for example mp4a.40.2 | audio/mp4a-latm |
        // en. Any other track type, such as text, changes nothing here.
        if (trackType == C.TRACK_TYPE_AUDIO) {
            attributes?.audioFormat =
                String.format(format.codecs + " | " + format.sampleMimeType + " | " + format.language)
            val id = format.id ?: ""
            attributes?.audioId = id
        }
    }

    override fun onDownstreamFormatChanged(
        eventTime: EventTime,
        mediaLoadData: MediaLoadData
    ) {
        super.onDownstreamFormatChanged(eventTime, mediaLoadData)
    }

    override fun onDrmKeysLoaded(eventTime: EventTime) {
        super.onDrmKeysLoaded(eventTime)
    }

    override fun onDrmKeysRemoved(eventTime: EventTime) {
        super.onDrmKeysRemoved(eventTime)
    }

    override fun onDrmKeysRestored(eventTime: EventTime) {
        super.onDrmKeysRestored(eventTime)
    }

    override fun onDrmSessionAcquired(eventTime: EventTime) {
        super.onDrmSessionAcquired(eventTime)
    }

    override fun onDrmSessionManagerError(eventTime: EventTime, error: Exception) {
        super.onDrmSessionManagerError(eventTime, error)
    }

    override fun onDrmSessionReleased(eventTime: EventTime) {
        super.onDrmSessionReleased(eventTime)
    }

    override fun onDroppedVideoFrames(eventTime: EventTime, droppedFrames: Int, elapsedMs: Long) {
        super.onDroppedVideoFrames(eventTime, droppedFrames, elapsedMs)
    }

    override fun onLoadCanceled(
        eventTime: EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        super.onLoadCanceled(eventTime, loadEventInfo, mediaLoadData)
    }

    override fun onLoadCompleted(
        eventTime: EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        super.onLoadCompleted(eventTime, loadEventInfo, mediaLoadData)
    }

    override fun onLoadError(
        eventTime: EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
    ) {
        super.onLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled)
    }

    override fun onLoadStarted(
        eventTime: EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        super.onLoadStarted(eventTime, loadEventInfo, mediaLoadData)
    }

    override fun onLoadingChanged(eventTime: EventTime, isLoading: Boolean) {
        super.onLoadingChanged(eventTime, isLoading)
    }



    override fun onPlaybackParametersChanged(
        eventTime: EventTime,
        playbackParameters: PlaybackParameters
    ) {
        super.onPlaybackParametersChanged(eventTime, playbackParameters)
    }

    override fun onPlayerError(eventTime: EventTime, error: ExoPlaybackException) {
        super.onPlayerError(eventTime, error)
        // Uses the cause's message, or an empty string when there is no cause or the cause has no
        // message.
        val message = error.cause?.message ?: ""
        val type = error.type
        // Maps the ExoPlaybackException type constant to a label; any type other than these three
        // becomes UNEXPECTED.
        val errorType = when (type) {
            ExoPlaybackException.TYPE_SOURCE -> "SOURCE ERROR"
            ExoPlaybackException.TYPE_RENDERER -> "RENDERER ERROR"
            ExoPlaybackException.TYPE_REMOTE -> "REMOTE ERROR"
            else -> "UNEXPECTED"
        }
        // ExoPlayer allows sourceException to be read only when the type is TYPE_SOURCE and throws
        // IllegalStateException otherwise. The type check must therefore stay first in this &&.
        val isBehindWindow = type == ExoPlaybackException.TYPE_SOURCE
                && error.sourceException is BehindLiveWindowException
        // Passes the message, the label, the current attributes (possibly null), the
        // behind-live-window flag and the raw type number as text. For example, a source error
        // sends the type as "0".
        controls?.play(
            message,
            errorType,
            attributes,
            isBehindWindow,
            error.type.toString()
        )
    }

    override fun onPlayerStateChanged(
        eventTime: EventTime,
        playWhenReady: Boolean,
        playbackState: Int
    ) {
        super.onPlayerStateChanged(eventTime, playWhenReady, playbackState)
    }

    override fun onPositionDiscontinuity(eventTime: EventTime, reason: Int) {
        super.onPositionDiscontinuity(eventTime, reason)
    }


    override fun onRenderedFirstFrame(eventTime: EventTime, surface: Any, renderTimeMs: Long) {
        super.onRenderedFirstFrame(eventTime, surface, renderTimeMs)
    }

    override fun onRepeatModeChanged(eventTime: EventTime, repeatMode: Int) {
        super.onRepeatModeChanged(eventTime, repeatMode)
    }

    override fun onSeekProcessed(eventTime: EventTime) {
        super.onSeekProcessed(eventTime)
        // Controls are told once the seek has been processed, not when it starts.
        controls?.onSeekProcessed()
    }

    override fun onSeekStarted(eventTime: EventTime) {
        super.onSeekStarted(eventTime)
    }

    override fun onShuffleModeChanged(eventTime: EventTime, shuffleModeEnabled: Boolean) {
        super.onShuffleModeChanged(eventTime, shuffleModeEnabled)
    }

    override fun onSurfaceSizeChanged(eventTime: EventTime, width: Int, height: Int) {
        super.onSurfaceSizeChanged(eventTime, width, height)
        // Both this callback and onVideoSizeChanged write viewPort, so it holds whichever size
        // event came last, for example 1920x1080.
        attributes?.viewPort = String.format("%dx%d", width, height)
    }

    override fun onTimelineChanged(eventTime: EventTime, reason: Int) {
        super.onTimelineChanged(eventTime, reason)
        // Logs the wall-clock time, the event's playback position and the current playback
        // position; nothing is stored in attributes.
        Log.d(
            "Event",
            eventTime.realtimeMs.toString() + ", " + eventTime.eventPlaybackPositionMs + "," + eventTime.currentPlaybackPositionMs
        )
    }

    override fun onTracksChanged(
        eventTime: EventTime,
        trackGroups: TrackGroupArray,
        trackSelections: TrackSelectionArray
    ) {
        super.onTracksChanged(eventTime, trackGroups, trackSelections)
    }

    override fun onUpstreamDiscarded(eventTime: EventTime, mediaLoadData: MediaLoadData) {
        super.onUpstreamDiscarded(eventTime, mediaLoadData)
    }

    override fun onVideoSizeChanged(
        eventTime: EventTime,
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float
    ) {
        super.onVideoSizeChanged(
            eventTime,
            width,
            height,
            unappliedRotationDegrees,
            pixelWidthHeightRatio
        )
        // Rotation and pixel aspect ratio are not recorded; only width and height overwrite
        // viewPort, replacing any surface size set earlier.
        attributes?.viewPort = String.format("%dx%d", width, height)
    }

    override fun onVolumeChanged(eventTime: EventTime, volume: Float) {
        super.onVolumeChanged(eventTime, volume)
    }

    override fun onIsPlayingChanged(eventTime: EventTime, isPlaying: Boolean) {
        super.onIsPlayingChanged(eventTime, isPlaying)
    }

    override fun onMetadata(eventTime: EventTime, metadata: Metadata) {
        super.onMetadata(eventTime, metadata)
    }

    override fun onPlaybackSuppressionReasonChanged(
        eventTime: EventTime,
        playbackSuppressionReason: Int
    ) {
        super.onPlaybackSuppressionReasonChanged(eventTime, playbackSuppressionReason)
    }
}
