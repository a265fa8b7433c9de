/*
 * Carries a product type, package name and newest transaction together.
 */
package dorvivio.phim.tv.shared.models.billing

data class RestoreRequest(
    private val productType: Int,
    private val packageName: String,
    private val newestTx: NewestTransaction
)
