/*
 * Report payload with only private fields; audio_profile, subtitle and video_profile are the only
 * ones allowed to be null.
 */
package dorvivio.phim.tv.shared.models

data class ReportBody(
    private val audio_profile: String?,
    private val entity_type: Int,
    private val message: String,
    private val os_version: String,
    private val report_ids: List<String>,
    private val subtitle: String?,
    private val time_seeker: Long,
    private val video_profile: String?
)
