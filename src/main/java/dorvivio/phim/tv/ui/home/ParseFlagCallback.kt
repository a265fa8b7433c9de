/*
 * Parses the result data as a JSON object and sets the view model's scrollPosition from the string
 * under key: 1 for "true", 0 for any other string.
 */
package dorvivio.phim.tv.ui.home

import org.json.JSONObject
import dorvivio.phim.tv.shared.models.Result

class ParseFlagCallback(
    private val key: String,
    private val model: SubMenuChildViewModel
) : Function1<Result<String>, Unit> {

    override fun invoke(resource: Result<String>) {
        // Null or empty data, or JSON without key, leaves scrollPosition unchanged; malformed JSON
        // makes the JSONObject constructor throw.
        resource.data?.takeIf { it.isNotEmpty() }?.let {
            JSONObject(it).takeIf { it.has(key) }
                ?.getString(key)?.let {
                    when (it) {
                        "true" -> {
                            model.scrollPosition = 1
                        }

                        "false" -> {
                            model.scrollPosition = 0
                        }

                        else -> {
                            model.scrollPosition = 0
                        }
                    }
                }
        }
    }
}
