/*
 * Holds one details entry of a ribbon as read from JSON. @SerializedName maps snake_case keys onto
 * camelCase properties, and the unannotated properties keep their own names as keys. The
 * underscore-prefixed fields (_isSubscribed, _mappedIndex and the banner and ad objects) carry
 * app-side data alongside the parsed data. getLiveTvChannel reinterprets the untyped more_info
 * payload as a LiveTVChannel on demand. Hand-written equals and hashCode compare and hash the
 * fields one by one in declaration order, so an added field must go into both.
 */
package dorvivio.phim.tv.shared.models.ribbon.details

import com.google.gson.annotations.SerializedName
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
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor;
 * DetailsItem() yields avg_rate 3.5, type -1, _mappedIndex -1 and category -1, with empty strings
 * and zeros elsewhere. Because equals and hashCode are written out below, the data class generates
 * only copy, toString and the componentN functions for these properties.
 */
data class DetailsItem (
    var avg_rate: Double = 3.5,
    var current_episode: String = "",
    var display_image_type: Int = 1,
    val episode: Int = 0,
    val geo_check: Int = 0,
    @SerializedName("group_id")
    var groupId: String = "",
    var id: String = "",
    val images: Images = Images(),
    @SerializedName("is_new")
    val isNew: Int = 0,
    @SerializedName("is_premium")
    var isPremium: Int = 0,
    @SerializedName("preview_enabled")
    var previewEnabled: Int = 0,
    @SerializedName("is_premium_display")
    var isPremiumDisplay: String = "",
    var is_trailer: Int = 0,
    var label_public_day: String = "",
    @SerializedName("is_watchlater")
    var isWatchlater: Boolean = false,
    val resolution: Int = 0,
    val seo: Seo = Seo(),
    @SerializedName("share_url")
    var shareUrl: String = "",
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
    @SerializedName("label_subtitle_audio")
    val labelSubtitleAudio: String = "",
    private var isCN: Boolean = false,
    val runtime: Int = 0,
    val progress: Int = 0,
    @SerializedName("allow_click")
    val allowClick: Int = 0,
    val external_url: String = "",
    @SerializedName("tags_display")
    var tagsDisplay: ArrayList<String>? = null,
    val ranking: Int = 0,
    @SerializedName("link_play")
    var linkPlay: LinkPlay? = null,
    var tags: ArrayList<Tags>? = null,
    @SerializedName("is_live")
    var isLive: Int = 0,
    var _isSubscribed: Boolean = false,
    var _mappedIndex: Int = -1,
    @SerializedName("is_coming_soon")
    val isComingSoon: Int = 0,
    @SerializedName("season_name")
    val seasonName: String = "",
    @SerializedName("related_season")
    var relatedSeason: List<Season>? = null,
    @SerializedName("age_range")
    val ageRange: String = "",
    @SerializedName("option_direct")
    val optionDirect: String = "",
    @SerializedName("option_direct_package_id")
    var optionDirectPackageId:Int = 0,
    @SerializedName("tags_genre_txt")
    var tagsGenreTxt: String = "",
    @SerializedName("is_premiere")
    var isPremiere: Int? = 0,
    val tvod: TvodDetail? = null,
    @SerializedName("start_time")
    var startTime: Long? = 0L,
    @SerializedName("has_object_detection")
    val hasObjectDetection: Boolean? = false,
    var category : Int? = -1,
    @SerializedName("short_description")
    val shortDescription: String? = "",
    @SerializedName("warning_tag")
    val warningTag: String? = "",
    @SerializedName("release_year")
    val releaseYear : Int? = 0,
    @SerializedName("player_logo")
    val playerLogo : String? = "",
    var _masterBanner: MasterBanner? = null,
    var _nativeAd: NativeAd? = null,
    var _nativeAdGAM: com.google.android.gms.ads.nativead.NativeAd? = null,
) : Serializable {

    // Converts the loosely typed more_info payload into a LiveTVChannel through a JSON round trip.
    fun getLiveTvChannel(): LiveTVChannel {
        // A missing payload yields a fresh default LiveTVChannel instead of null, so callers can
        // read it without a null check.
        if (more_info == null) {
            return LiveTVChannel()
        }
        // A new Gson with default settings is built on every call, and nothing is cached between
        // calls.
        val gsonHandler = Gson()
        // toJsonTree serializes whatever runtime type more_info holds, such as the map Gson
        // produces when it reads a JSON object into an Any property.
        val element = gsonHandler.toJsonTree(more_info)
        // asJsonObject throws IllegalStateException when the tree is not an object, for example
        // when more_info holds a String or a list.
        val objJson = element.asJsonObject.toString()
        // Keys that LiveTVChannel does not declare are dropped. The returned channel is a new
        // object, so changes to it do not reach more_info.
        val objData: LiveTVChannel = gsonHandler.fromJson(objJson, LiveTVChannel::class.java)
        return objData
    }

    // Two items are equal only when all of the fields below match.
    override fun equals(other: Any?): Boolean {
        // The identity shortcut skips the field walk when an item is compared with itself.
        if (this === other) return true
        // Data classes are final, so this check accepts exactly DetailsItem instances.
        if (other !is DetailsItem) return false

        // compareTo rather than == makes NaN equal to NaN and 0.0 unequal to -0.0. This matches
        // Double.hashCode in hashCode.
        if (avg_rate.compareTo(other.avg_rate) != 0) return false
        if (current_episode != other.current_episode) return false
        if (display_image_type != other.display_image_type) return false
        if (episode != other.episode) return false
        if (geo_check != other.geo_check) return false
        if (groupId != other.groupId) return false
        if (id != other.id) return false
        if (images != other.images) return false
        if (isNew != other.isNew) return false
        if (isPremium != other.isPremium) return false
        if (previewEnabled != other.previewEnabled) return false
        if (isPremiumDisplay != other.isPremiumDisplay) return false
        if (is_trailer != other.is_trailer) return false
        if (label_public_day != other.label_public_day) return false
        if (isWatchlater != other.isWatchlater) return false
        if (resolution != other.resolution) return false
        if (seo != other.seo) return false
        if (shareUrl != other.shareUrl) return false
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
        // more_info is compared through the equals of its runtime type, so two payloads that Gson
        // read as maps match when their contents match.
        if (more_info != other.more_info) return false
        if (labelSubtitleAudio != other.labelSubtitleAudio) return false
        // isCN is private, yet it is readable on other because the access happens inside the same
        // class.
        if (isCN != other.isCN) return false
        if (runtime != other.runtime) return false
        if (progress != other.progress) return false
        if (allowClick != other.allowClick) return false
        if (external_url != other.external_url) return false
        if (tagsDisplay != other.tagsDisplay) return false
        if (ranking != other.ranking) return false
        if (linkPlay != other.linkPlay) return false
        if (tags != other.tags) return false
        if (isLive != other.isLive) return false
        if (_isSubscribed != other._isSubscribed) return false
        if (_mappedIndex != other._mappedIndex) return false
        if (isComingSoon != other.isComingSoon) return false
        if (seasonName != other.seasonName) return false
        if (relatedSeason != other.relatedSeason) return false
        if (ageRange != other.ageRange) return false
        if (optionDirect != other.optionDirect) return false
        if (optionDirectPackageId != other.optionDirectPackageId) return false
        if (tagsGenreTxt != other.tagsGenreTxt) return false
        // For the nullable fields from here on, != is null-aware: null equals only null, and null
        // differs from 0, "" or false.
        if (isPremiere != other.isPremiere) return false
        if (tvod != other.tvod) return false
        if (startTime != other.startTime) return false
        if (hasObjectDetection != other.hasObjectDetection) return false
        if (category != other.category) return false
        if (shortDescription != other.shortDescription) return false
        if (warningTag != other.warningTag) return false
        if (releaseYear != other.releaseYear) return false
        if (playerLogo != other.playerLogo) return false
        if (_masterBanner != other._masterBanner) return false
        if (_nativeAd != other._nativeAd) return false
        if (_nativeAdGAM != other._nativeAdGAM) return false

        // All field checks passed.
        return true
    }

    // The hash is built from mutable fields such as pos, _mappedIndex, isWatchlater and
    // _isSubscribed. Changing any of them while the item sits in a hash-based set or map leaves it
    // in the wrong bucket.
    override fun hashCode(): Int {
        var result = avg_rate.hashCode()
        // Each step multiplies the running value by 31 and adds the next field's hash. If result
        // is 10 and display_image_type is 1, the next value is 31 * 10 + 1 = 311. Int overflow
        // wraps silently, which is harmless for a hash.
        result = 31 * result + current_episode.hashCode()
        // Int fields are added directly as their own hash.
        result = 31 * result + display_image_type
        result = 31 * result + episode
        result = 31 * result + geo_check
        result = 31 * result + groupId.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + images.hashCode()
        result = 31 * result + isNew
        result = 31 * result + isPremium
        result = 31 * result + previewEnabled
        result = 31 * result + isPremiumDisplay.hashCode()
        result = 31 * result + is_trailer
        result = 31 * result + label_public_day.hashCode()
        // Booleans contribute 1 for true and 0 for false. An item with isWatchlater true differs
        // from the false case by exactly 1 at this step, before later multiplications.
        result = 31 * result + (if (isWatchlater) 1 else 0)
        result = 31 * result + resolution
        result = 31 * result + seo.hashCode()
        result = 31 * result + shareUrl.hashCode()
        result = 31 * result + share_url_seo.hashCode()
        result = 31 * result + slug.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + job.hashCode()
        result = 31 * result + total_rate
        result = 31 * result + type
        result = 31 * result + pos
        result = 31 * result + (if (is_artist) 1 else 0)
        result = 31 * result + name.hashCode()
        // A null reference contributes 0, the same as a field whose own hashCode is 0.
        result = 31 * result + (movie?.hashCode() ?: 0)
        result = 31 * result + (more_info?.hashCode() ?: 0)
        result = 31 * result + labelSubtitleAudio.hashCode()
        result = 31 * result + (if (isCN) 1 else 0)
        result = 31 * result + runtime
        result = 31 * result + progress
        result = 31 * result + allowClick
        result = 31 * result + external_url.hashCode()
        // ArrayList.hashCode depends on the elements and their order, so reordering tagsDisplay
        // changes the hash even when it holds the same values.
        result = 31 * result + (tagsDisplay?.hashCode() ?: 0)
        result = 31 * result + ranking
        result = 31 * result + (linkPlay?.hashCode() ?: 0)
        result = 31 * result + (tags?.hashCode() ?: 0)
        result = 31 * result + isLive
        result = 31 * result + (if (_isSubscribed) 1 else 0)
        // _mappedIndex defaults to -1, which adds -1 at this step.
        result = 31 * result + _mappedIndex
        result = 31 * result + isComingSoon
        result = 31 * result + seasonName.hashCode()
        result = 31 * result + (relatedSeason?.hashCode() ?: 0)
        result = 31 * result + ageRange.hashCode()
        result = 31 * result + optionDirect.hashCode()
        result = 31 * result + optionDirectPackageId
        result = 31 * result + tagsGenreTxt.hashCode()
        // A null isPremiere and an isPremiere of 0 both contribute 0 here, while equals treats
        // them as different.
        result = 31 * result + (isPremiere?.hashCode() ?: 0)
        result = 31 * result + (tvod?.hashCode() ?: 0)
        result = 31 * result + (startTime?.hashCode() ?: 0)
        result = 31 * result + (hasObjectDetection?.hashCode() ?: 0)
        result = 31 * result + (category?.hashCode() ?: 0)
        result = 31 * result + (shortDescription?.hashCode() ?: 0)
        result = 31 * result + (warningTag?.hashCode() ?: 0)
        result = 31 * result + (releaseYear?.hashCode() ?: 0)
        result = 31 * result + (playerLogo?.hashCode() ?: 0)
        result = 31 * result + (_masterBanner?.hashCode() ?: 0)
        result = 31 * result + (_nativeAd?.hashCode() ?: 0)
        result = 31 * result + (_nativeAdGAM?.hashCode() ?: 0)

        // The value mixes all fields in the same order that equals checks them.
        return result
    }
}
