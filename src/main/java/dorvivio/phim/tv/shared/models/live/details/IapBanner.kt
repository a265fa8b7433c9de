/*
 * A typed ArrayList of IapBannerItem entries that adds no members of its own.
 */
package dorvivio.phim.tv.shared.models.live.details

class IapBanner : ArrayList<IapBannerItem>()
