/*
 * Gson model of the out-stream ad configuration: a set of ad ids, an inpage_position, and nested
 * search-item, ribbon-banner and master-banner settings. Properties named in camelCase take their
 * JSON key from @SerializedName, while the snake_case ones are matched by their own names. Only
 * idWelcomeScreen, id_search_item and searchItem are typed nullable, but Gson does not run
 * Kotlin's null checks, so any field whose key is missing from the JSON can still hold null at
 * runtime.
 */
package dorvivio.phim.tv.shared.models

import com.google.gson.annotations.SerializedName

data class ConfigOutStreamsAds(
    @SerializedName("id_inpage_home")
    val idInpageHome: String,
    @SerializedName("id_inpage_video_intro")
    val idInpageVideoIntro: String,
    @SerializedName("id_masthead")
    val idMasthead: String,
    val id_welcome_main_menu: String,
    val id_welcome_open_app: String,
    val id_welcome_video_intro: String,
    val inpage_position: Int,
    val id_promoted_ribbon: String,
    @SerializedName("id_video_intro_banner")
    val idVideoIntroBanner: String,
    val id_lobby: String,
    private val id_pause_ads: String,
    private val id_banner_ribbon_first: String,
    private val id_banner_ribbon_second: String,
    @SerializedName("id_welcome_screen")
    val idWelcomeScreen: String?,
    private val id_search_item: String?,
    @SerializedName("id_livetv_item")
    val idLivetvItem: String,
    @SerializedName("id_livestream_banner")
    val idLivestreamBanner: String,
    @SerializedName("search_item")
    val searchItem: SearchItem?,
    val ribbon_banner: RibbonBanner,
    @SerializedName("master_banner")
    val masterBanner: MasterBanner,
)
