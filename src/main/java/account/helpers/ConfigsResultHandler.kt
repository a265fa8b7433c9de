/*
 * Turns a successful configs Result into a list of OptionalObject parsed from the JSON in
 * configs.value and passes that list to the callback.
 */
package account.helpers

import app.util2.fromJson
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.configs.ConfigsRespData
import dorvivio.phim.tv.shared.models.multi_profile.OptionalObject

class ConfigsResultHandler(private val callback: (ArrayList<OptionalObject>?) -> Unit) : (Result<*>) -> Unit {
    override fun invoke(it: Result<*>) {
        // Results that are not SUCCESS never reach the callback. A success with no data, or with
        // JSON that fromJson returns as null, calls the callback with null.
        if (it.status == Result.Status.SUCCESS) {
            (it.data as ConfigsRespData?)?.configs?.value?.let { json -> fromJson(json, Array<OptionalObject>::class.java) }
                    ?.let { array -> arrayListOf<OptionalObject>().apply { array.toCollection(this) } }
                    .let(callback)
        }
    }
}
