/*
 * Handles the result of the genre config request. The loading indicator is hidden whatever the
 * status, and on success the config value is parsed as a JSON genre list and published to the view
 * model's genres.
 */
package app.calreto

import org.json.JSONException
import com.google.gson.JsonParseException
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.configs.ConfigsRespData
import dorvivio.phim.tv.shared.models.configs.GenreConfig
import dorvivio.phim.tv.shared.models.event.EventProperties

class FetchGenresCallback(private val viewModel: GenreViewModel) : (Result<ConfigsRespData>) -> Unit {
    override fun invoke(result: Result<ConfigsRespData>) {
        val ev = EventProperties()
        ev.eventName = "ui/hide_loading"
        viewModel.postEvent(ev)
        if (result.status == Result.Status.SUCCESS) {
            try {
                val gct = GenreListToken().type
                // A null config value makes Gson return null, so the function returns early; parse
                // errors are caught, and in both cases genres keeps its old value.
                val list: ArrayList<GenreConfig> = viewModel.gson.fromJson<ArrayList<GenreConfig>>(
                    result.data?.data?.value,
                    gct) ?: return
                viewModel.genres.value = list
            } catch (e: JSONException) {
            } catch (e: JsonParseException) {
            }
        }
    }
}
