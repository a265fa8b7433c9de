/*
 * Describes one top-level menu entry parsed from JSON. It adds display, layout, ribbon and nested
 * submenu fields to the id, name and slug it inherits from Menu.
 */
package dorvivio.phim.tv.shared.models.menu

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import dorvivio.phim.tv.shared.models.Seo

class MenuResponseItem : Menu(), Serializable {
    private var _menuOrder: Int? = null
    private var seo: Seo? = null
    /**
     * SerializedName maps snake_case JSON keys to camelCase properties, while the other fields
     * keep their own names.
     */
    @SerializedName("dot_code")
    val dotCode: String? = null
    private var geo_check: Int = 0
    private var user_debug_view: Int = 0
    private var have_banner: Int = 0
    private var quantity_ribbon: Int = 0
    private var tag: Tag? = null
    private val icon: String = ""
    private val parent_id: String = ""
    private val type: String = ""
    val icon_text: String = ""
    @SerializedName("display_type")
    val displayType: String = ""
    @SerializedName("sub_menu")
    val subMenu: List<SubMenu>? = null
    private val title_ribbon: String = ""
    val layout_type: String? = null
    @SerializedName("menu_type")
    val menuType: String = ""
}
