/*
 * Turns a JSON response keyed by content id into the watchlist state of the view model. The string
 * "true" sets it true and any other value sets it false. A null or empty body, or a missing key,
 * leaves the state unchanged.
 */
package app.details.actions

import android.text.TextUtils
import org.json.JSONObject
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.ui.details.VideoIntroViewModel

class BooleanResponseHandler(val details: Details, val model: VideoIntroViewModel) : (Result<*>) -> Unit {

    override fun invoke(result: Result<*>) {
        val dataString = result.data as String?
        if (dataString != null && !TextUtils.isEmpty(dataString)) {
            val data = JSONObject(dataString)
            if (data.has(details.id)) {
                when (data.getString(details.id)) {
                    "true" -> model.watchlistLive.setValue(true)
                    "false" -> model.watchlistLive.setValue(false)
                    else -> model.watchlistLive.setValue(false)
                }
            }
        }
    }
}
