package app.details.actions

import android.text.TextUtils
import org.json.JSONObject
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.detailvod.DetailLiveStream
import dorvivio.phim.tv.ui.details.LiveStreamViewModel

/**
 * Reads the stream's flag from a JSON result keyed by stream id and
 * updates the favorite state in the view model.
 */
class LiveStreamFlagLambda(
    val detail: DetailLiveStream,
    val viewModel: LiveStreamViewModel
) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        // Null or empty data, or no key for this stream, leaves the favorite state unchanged.
        val data = result.data as String?
        if (data == null || TextUtils.isEmpty(data)) return
        val root = JSONObject(data)
        val v = root.let { if (it.has(detail.id)) root.getString(detail.id) else null } ?: return
        // Only the string "true" marks favorite; every other value clears it.
        when (v) {
            "true" -> viewModel.isFavorite.value = true
            "false" -> viewModel.isFavorite.value = false
            else -> viewModel.isFavorite.value = false
        }
    }
}
