/*
 * Holds an artist's profile, using Country, Images and Seo from this package.
 */
package dorvivio.phim.tv.shared.models.artist.info

data class ArtistInfo(
    val birthday: String,
    val country: Country,
    val gender: Int,
    val id: String,
    val images: Images,
    val info: String,
    val job: String,
    val name: String,
    val seo: Seo
)
