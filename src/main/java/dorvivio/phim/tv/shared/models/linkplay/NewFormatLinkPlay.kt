/*
 * Gson reads a codec-keyed object into this tree: an h264 branch and an h265 branch, each a plain
 * set of nullable strings. Nothing here picks among the addresses, and a missing branch or key
 * simply stays null, so every URL must be checked before it is played.
 */
package dorvivio.phim.tv.shared.models.linkplay

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Play links grouped by codec: H.264 (DASH/HLS with backups and stats URLs) and H.265.
 */
class NewFormatLinkPlay : Serializable {
    @SerializedName("h264")
    var h264: H264? = null

    @SerializedName("h265")
    var h265: H265? = null

    /**
     * Besides a main and a fallback URL, each DASH and HLS variant comes as a primary plus two
     * numbered backups.
     */
    class H264 : Serializable {
        @SerializedName("url")
        var url: String? = null

        @SerializedName("fallback_url")
        var fallbackUrl: String? = null

        @SerializedName("dash")
        var dash: String? = null

        @SerializedName("dash_backup_1")
        var dashBackup1: String? = null

        @SerializedName("dash_backup_2")
        var dashBackup2: String? = null

        @SerializedName("hls")
        var hls: String? = null

        @SerializedName("hls_backup_1")
        var hlsBackup1: String? = null

        @SerializedName("hls_backup_2")
        var hlsBackup2: String? = null

        @SerializedName("dash264")
        var dash264: String? = null

        @SerializedName("dash264_backup_1")
        var dash264Backup1: String? = null

        @SerializedName("dash264_backup_2")
        var dash264Backup2: String? = null

        @SerializedName("hls264")
        var hls264: String? = null

        @SerializedName("hls264_backup_1")
        var hls264Backup1: String? = null

        @SerializedName("hls264_backup_2")
        var hls264Backup2: String? = null

        /**
         * Stats addresses come in pairs as well, a main and a backup for each of the two kinds.
         */
        @SerializedName("stats_url")
        var statsUrl: String? = null

        @SerializedName("backup_stats_url")
        var backupStatsUrl: String? = null

        @SerializedName("dsr_stats_url")
        var dsrStatsUrl: String? = null

        @SerializedName("backup_dsr_stats_url")
        var backupDsrStatsUrl: String? = null
    }

    /**
     * This branch carries only DASH addresses, with no HLS variants and no backups.
     */
    class H265 : Serializable {
        @SerializedName("dash")
        var dash: String? = null

        @SerializedName("dash265")
        var dash265: String? = null
    }
}
