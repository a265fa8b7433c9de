package livestream

import android.text.TextUtils
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.detailvod.DetailLiveStream
import dorvivio.phim.tv.ui.details.LiveStreamViewModel
import org.json.JSONObject

/**
 * Reads the subscribed-content answer for one live stream: a JSON object keyed by content id whose
 * value "true" marks it as followed. Only an answer holding the stream's id changes isFavorite.
 */
class SubscribedContentHandler(
    private val stream: DetailLiveStream,
    private val model: LiveStreamViewModel,
) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        if (result.status != Result.Status.SUCCESS) return
        val dataString = result.data as String?
        if (dataString != null && !TextUtils.isEmpty(dataString)) {
            val data = JSONObject(dataString)
            if (data.has(stream.id)) {
                model.isFavorite.setValue(data.getString(stream.id) == "true")
            }
        }
    }
}
