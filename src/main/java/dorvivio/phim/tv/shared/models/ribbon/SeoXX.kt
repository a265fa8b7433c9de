package dorvivio.phim.tv.shared.models.ribbon

/**
 * Every field is a non-null String with no default, so all four must be supplied when constructing
 * it.
 */
data class SeoXX(
    var description: String,
    var share_url: String,
    var title: String,
    var url: String
)
