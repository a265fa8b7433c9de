/*
 * Child menu entry listed under MenuResponseItem.subMenu that inherits id, name and slug from
 * Menu.
 */
package dorvivio.phim.tv.shared.models.menu

import com.google.gson.annotations.SerializedName
import dorvivio.phim.tv.shared.models.Seo

/**
 * The generated equals and hashCode use only these constructor values, not the inherited id, name
 * or slug.
 */
data class SubMenu(
    private val have_banner: Int,
    private val icon: String,
    private val parent_id: String,
    private val seo: Seo,
    private val sub_menu: Any,
    private val tag: Tag,
    @SerializedName("title_ribbon")
    val titleRibbon: String,
    @SerializedName("sub_menu_ribbon")
    val subMenuRibbon: List<MenuGenre>,
    @SerializedName("dot_code")
    val dotCode: String?,
    private val _orderSubmenu: Int?,
    private val avatar: String?,
    @SerializedName("icon_link")
    val iconLink: String?,
    @SerializedName("url_redirect")
    val urlRedirect: String?,
    private val menu_type: String?
) : Menu()
