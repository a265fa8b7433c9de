/*
 * Gson model for one player progress sample: duration, position, player action and timestamp, with
 * an optional buffer time.
 */
package dorvivio.phim.tv.shared.models.tracking

import com.google.gson.annotations.SerializedName
import dorvivio.phim.tv.shared.const_.PlayerAction

/**
 * The fields are private vals with no getters, so only reflection-based serialization reads them.
 */
data class LogContentProgress(
    private val duration: Long = 0L,
    private val progress: Long = 0L,
    private val action: PlayerAction = PlayerAction.IDLE,
    private val timestamp: Long = 0L,
    @SerializedName("buffer_time")
    private val bufferTime: Double? = null,
)
