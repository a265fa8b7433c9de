/*
 * A typed ArrayList of EpgData entries, the type that Item holds as epgResponse.
 */
package dorvivio.phim.tv.shared.models.live.epg

class EpgResponse : ArrayList<EpgData>()
