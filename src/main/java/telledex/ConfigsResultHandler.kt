/*
 * Turns a configs Result into an OptionalObject list for the callback. It reads the JSON string at
 * data.value.value and copies the parsed array into an ArrayList.
 */
package telledex

import app.util2.fromJson
import kotlin.jvm.functions.Function1
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.configs.ConfigsRespData
import dorvivio.phim.tv.shared.models.multi_profile.OptionalObject

class ConfigsResultHandler(
    private val callback: (ArrayList<OptionalObject>?) -> Unit
) : Function1<Result<*>, Unit> {
    override fun invoke(result: Result<*>) {
        // Other statuses call nothing. On success, a null anywhere in the chain passes null to the
        // callback.
        if (result.status == Result.Status.SUCCESS) {
            val data = (result.data as ConfigsRespData?)?.value?.value
                ?.let { fromJson(it, Array<OptionalObject>::class.java) }
                ?.mapTo(arrayListOf()) { it }
            callback(data)
        }
    }
}
