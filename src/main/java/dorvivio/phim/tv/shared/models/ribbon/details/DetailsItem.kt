package dorvivio.phim.tv.shared.models.ribbon.details

import com.google.gson.Gson
import io.vallavik.sdk.adnetwork.ads.NativeAd
import java.io.Serializable
import dorvivio.phim.tv.shared.models.LiveTVChannel
import dorvivio.phim.tv.shared.models.MasterBanner
import dorvivio.phim.tv.shared.models.Seo
import dorvivio.phim.tv.shared.models.detailvod.Movie
import dorvivio.phim.tv.shared.models.detailvod.Season
import dorvivio.phim.tv.shared.models.linkplay.LinkPlay
import dorvivio.phim.tv.shared.models.tvod.TvodDetail

/**
 * Every constructor property, including the private isCN and the mutable ones, takes part in
 * equals and hashCode below, so a new property has to be added to both by hand.
 */
data class DetailsItem (
    var avg_rate: Double = 3.5,
    var current_episode: String = "",
    var display_image_type: Int = 1,
    val episode: Int = 0,
    val geo_check: Int = 0,
    var group_id: String = "",
    var id: String = "",
    val images: Images = Images(),
    val is_new: Int = 0,
    var is_premium: Int = 0,
    var preview_enabled: Int = 0,
    var is_premium_display: String = "",
    var is_trailer: Int = 0,
    var label_public_day: String = "",
    var is_watchlater: Boolean = false,
    val resolution: Int = 0,
    val seo: Seo = Seo(),
    var share_url: String = "",
    val share_url_seo: String = "",
    var slug: String = "",
    var title: String = "",
    var job: String = "",
    val total_rate: Int = 0,
    var type: Int = -1,
    var pos: Int = 0,
    val is_artist: Boolean = false,
    val name: String = "",
    var movie: Movie? = null,
    var more_info: Any? = null,
    val label_subtitle_audio: String = "",
    private var isCN: Boolean = false,
    val runtime: Int = 0,
    val progress: Int = 0,
    val allow_click: Int = 0,
    val external_url: String = "",
    var tags_display: ArrayList<String>? = null,
    val ranking: Int = 0,
    var link_play: LinkPlay? = null,
    var tags: ArrayList<Tags>? = null,
    var is_live: Int = 0,
    var _isSubscribed: Boolean = false,
    var _mappedIndex: Int = -1,
    val is_coming_soon: Int = 0,
    val season_name: String = "",
    var related_season: List<Season>? = null,
    val age_range: String = "",
    val option_direct: String = "",
    var option_direct_package_id:Int = 0,
    var tags_genre_txt: String = "",
    var is_premiere: Int? = 0,
    val tvod: TvodDetail? = null,
    var start_time: Long? = 0L,
    val has_object_detection: Boolean? = false,
    var category : Int? = -1,
    val short_description: String? = "",
    val warning_tag: String? = "",
    val release_year : Int? = 0,
    val player_logo : String? = "",
    var _masterBanner: MasterBanner? = null,
    var _nativeAd: NativeAd? = null,
    var _nativeAdGAM: com.google.android.gms.ads.nativead.NativeAd? = null,
) : Serializable {

    // Converts the loosely typed more_info payload into a LiveTVChannel through a JSON round trip.
    fun getLiveTvChannel(): LiveTVChannel {
        // A null more_info gives a default LiveTVChannel, so callers never receive null.
        if (more_info == null) {
            return LiveTVChannel()
        }
        val gsonHandler = Gson()
        // toJsonTree walks the runtime type of more_info, so the result depends on what was
        // actually stored there.
        val element = gsonHandler.toJsonTree(more_info)
        val objJson = element.asJsonObject.toString()
        val objData: LiveTVChannel = gsonHandler.fromJson(objJson, LiveTVChannel::class.java)
        return objData
    }

    // Two items are equal only when all of their fields match, so a change to a single display
    // flag makes two views of the same id unequal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DetailsItem) return false

        // compareTo treats NaN as equal to itself and 0.0 as different from -0.0. This matches
        // avg_rate.hashCode(), whereas a plain != on a NaN rating would make an item unequal to
        // its own copy.
        if (avg_rate.compareTo(other.avg_rate) != 0) return false
        if (current_episode != other.current_episode) return false
        if (display_image_type != other.display_image_type) return false
        if (episode != other.episode) return false
        if (geo_check != other.geo_check) return false
        if (group_id != other.group_id) return false
        if (id != other.id) return false
        if (images != other.images) return false
        if (is_new != other.is_new) return false
        if (is_premium != other.is_premium) return false
        if (preview_enabled != other.preview_enabled) return false
        if (is_premium_display != other.is_premium_display) return false
        if (is_trailer != other.is_trailer) return false
        if (label_public_day != other.label_public_day) return false
        if (is_watchlater != other.is_watchlater) return false
        if (resolution != other.resolution) return false
        if (seo != other.seo) return false
        if (share_url != other.share_url) return false
        if (share_url_seo != other.share_url_seo) return false
        if (slug != other.slug) return false
        if (title != other.title) return false
        if (job != other.job) return false
        if (total_rate != other.total_rate) return false
        if (type != other.type) return false
        if (pos != other.pos) return false
        if (is_artist != other.is_artist) return false
        if (name != other.name) return false
        if (movie != other.movie) return false
        // more_info is typed Any?, so this comparison relies on the equals of whatever object is
        // stored there.
        if (more_info != other.more_info) return false
        if (label_subtitle_audio != other.label_subtitle_audio) return false
        if (isCN != other.isCN) return false
        if (runtime != other.runtime) return false
        if (progress != other.progress) return false
        if (allow_click != other.allow_click) return false
        if (external_url != other.external_url) return false
        if (tags_display != other.tags_display) return false
        if (ranking != other.ranking) return false
        if (link_play != other.link_play) return false
        if (tags != other.tags) return false
        if (is_live != other.is_live) return false
        if (_isSubscribed != other._isSubscribed) return false
        if (_mappedIndex != other._mappedIndex) return false
        if (is_coming_soon != other.is_coming_soon) return false
        if (season_name != other.season_name) return false
        if (related_season != other.related_season) return false
        if (age_range != other.age_range) return false
        if (option_direct != other.option_direct) return false
        if (option_direct_package_id != other.option_direct_package_id) return false
        if (tags_genre_txt != other.tags_genre_txt) return false
        if (is_premiere != other.is_premiere) return false
        if (tvod != other.tvod) return false
        if (start_time != other.start_time) return false
        if (has_object_detection != other.has_object_detection) return false
        if (category != other.category) return false
        if (short_description != other.short_description) return false
        if (warning_tag != other.warning_tag) return false
        if (release_year != other.release_year) return false
        if (player_logo != other.player_logo) return false
        if (_masterBanner != other._masterBanner) return false
        if (_nativeAd != other._nativeAd) return false
        if (_nativeAdGAM != other._nativeAdGAM) return false

        return true
    }

    // The hash is built from mutable fields such as pos, _mappedIndex, is_watchlater and
    // _isSubscribed. Changing any of them while the item sits in a hash-based set or map leaves it
    // in the wrong bucket.
    override fun hashCode(): Int {
        // Each step multiplies by 31 and adds the next field, with Int overflow wrapping silently.
        // For example, a running result of 2 followed by display_image_type 1 gives 31 * 2 + 1 =
        // 63.
        var result = avg_rate.hashCode()
        result = 31 * result + current_episode.hashCode()
        result = 31 * result + display_image_type
        result = 31 * result + episode
        result = 31 * result + geo_check
        result = 31 * result + group_id.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + images.hashCode()
        result = 31 * result + is_new
        result = 31 * result + is_premium
        result = 31 * result + preview_enabled
        result = 31 * result + is_premium_display.hashCode()
        result = 31 * result + is_trailer
        result = 31 * result + label_public_day.hashCode()
        // Booleans contribute 1 for true and 0 for false.
        result = 31 * result + (if (is_watchlater) 1 else 0)
        result = 31 * result + resolution
        result = 31 * result + seo.hashCode()
        result = 31 * result + share_url.hashCode()
        result = 31 * result + share_url_seo.hashCode()
        result = 31 * result + slug.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + job.hashCode()
        result = 31 * result + total_rate
        result = 31 * result + type
        result = 31 * result + pos
        result = 31 * result + (if (is_artist) 1 else 0)
        result = 31 * result + name.hashCode()
        // A null field contributes 0, the same as a value whose hash is 0. equals still tells the
        // two apart.
        result = 31 * result + (movie?.hashCode() ?: 0)
        result = 31 * result + (more_info?.hashCode() ?: 0)
        result = 31 * result + label_subtitle_audio.hashCode()
        result = 31 * result + (if (isCN) 1 else 0)
        result = 31 * result + runtime
        result = 31 * result + progress
        result = 31 * result + allow_click
        result = 31 * result + external_url.hashCode()
        result = 31 * result + (tags_display?.hashCode() ?: 0)
        result = 31 * result + ranking
        result = 31 * result + (link_play?.hashCode() ?: 0)
        result = 31 * result + (tags?.hashCode() ?: 0)
        result = 31 * result + is_live
        result = 31 * result + (if (_isSubscribed) 1 else 0)
        result = 31 * result + _mappedIndex
        result = 31 * result + is_coming_soon
        result = 31 * result + season_name.hashCode()
        result = 31 * result + (related_season?.hashCode() ?: 0)
        result = 31 * result + age_range.hashCode()
        result = 31 * result + option_direct.hashCode()
        result = 31 * result + option_direct_package_id
        result = 31 * result + tags_genre_txt.hashCode()
        // A null is_premiere and an is_premiere of 0 both contribute 0 here, while equals treats
        // them as different.
        result = 31 * result + (is_premiere?.hashCode() ?: 0)
        result = 31 * result + (tvod?.hashCode() ?: 0)
        result = 31 * result + (start_time?.hashCode() ?: 0)
        result = 31 * result + (has_object_detection?.hashCode() ?: 0)
        result = 31 * result + (category?.hashCode() ?: 0)
        result = 31 * result + (short_description?.hashCode() ?: 0)
        result = 31 * result + (warning_tag?.hashCode() ?: 0)
        result = 31 * result + (release_year?.hashCode() ?: 0)
        result = 31 * result + (player_logo?.hashCode() ?: 0)
        result = 31 * result + (_masterBanner?.hashCode() ?: 0)
        result = 31 * result + (_nativeAd?.hashCode() ?: 0)
        result = 31 * result + (_nativeAdGAM?.hashCode() ?: 0)

        return result
    }
}
