/*
 * Selectable item with an id of any type, a name and a mutable isChecked flag that defaults to
 * false; Java serialization fails unless the id's runtime value is serializable too.
 */
package dorvivio.phim.tv.shared.models.multi_profile

import java.io.Serializable

data class OptionalObject(
    val id: Any,

    val name: String,

    var isChecked: Boolean = false
) : Serializable {
}
