package dorvivio.phim.tv.shared.models.player

import bd.b_2

/**
 * All fields are nullable and start as null, so readers must handle a missing id or textId.
 */
class Package {

    @b_2("id")
    val id: Int? = null

    @b_2("text_id")
    val textId: String? = null

    @b_2("name")
    private val name: String? = null

    @b_2("price")
    private val price: String? = null

    @b_2("period_value")
    private val periodValue: String? = null

    @b_2("currency_symbol")
    private val currencySymbol: String? = null

    @b_2("period")
    private val period: String? = null
}
