/*
 * Carries the data needed to play one episode: ids, premium flag, permission, DRM service name,
 * trial duration, playable data and package id; permission, trial duration and package id are var
 * and can change after construction.
 */
package dorvivio.phim.tv.shared.models.episode

import java.io.Serializable
import dorvivio.phim.tv.shared.models.linkplay.PlayableData

data class EpisodeResultWrapper (
    val id: String,
    val groupId: String,
    val is_premium: Int,
    var permission: Int,
    val drmServiceName: String?,
    var trialDuration: Long?,
    val playableData: PlayableData?,
    var packageId : Int ?,
) : Serializable
