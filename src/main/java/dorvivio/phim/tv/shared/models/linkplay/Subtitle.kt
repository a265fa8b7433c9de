package dorvivio.phim.tv.shared.models.linkplay

import bd.b_2
import java.io.Serializable

class Subtitle : Serializable {
    @b_2("id")
    var id: String? = null

    @b_2("code_name")
    var codeName: String? = null

    @b_2("title")
    var title: String? = null

    @b_2("uri")
    var uri: String? = null
        get() = field

    @b_2("package_id")
    var packageId: Int? = null
        get() = field

    @b_2("permission")
    var permission: Int? = null

    /**
     * isDefault and isPremium are nullable Ints, not Booleans, so null is distinct from any flag
     * value.
     */
    @b_2("is_default")
    var isDefault: Int? = null

    @b_2("is_premium")
    var isPremium: Int? = null
        get() = field

    /**
     * isSelected carries no annotation, unlike the other fields, and starts false.
     */
    var isSelected: Boolean = false
}
