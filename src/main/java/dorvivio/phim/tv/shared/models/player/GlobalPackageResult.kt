/*
 * Holds the list of Package entries inside a package response's result.
 */
package dorvivio.phim.tv.shared.models.player

data class GlobalPackageResult(
    val packages: List<Package>
)
