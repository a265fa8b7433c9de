/*
 * Billing result pairing a list of Item entries with its Metadata.
 */
package dorvivio.phim.tv.shared.models.billing

data class BillingResponse(
    var items: List<Item>,
    var metadata: Metadata
)
