/*
 * Text for one package benefit: id, title, description and tooltip, all nullable.
 */
package dorvivio.phim.tv.shared.models.configs

data class PaymentPackageBenefit(
    val des: String? = "",
    val id: String?= "",
    val title: String? = "",
    val tooltip: String? = ""
)
