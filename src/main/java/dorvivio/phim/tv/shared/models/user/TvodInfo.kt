/*
 * The defaults give an empty rented list and a currency whose vnd_price is zero.
 */
package dorvivio.phim.tv.shared.models.user

import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

/**
 * The account's rented (TVOD) titles.
 */
data class TvodInfo(
    val items: List<DetailsItem> = emptyList(),
    val currency: TvodCurrency = TvodCurrency()
)

data class TvodCurrency(
    val vnd_price: Long = 0
)
