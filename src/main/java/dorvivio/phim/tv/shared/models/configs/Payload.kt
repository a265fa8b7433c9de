/*
 * Four nullable text fields: title, description, url and view, defaulting empty.
 */
package dorvivio.phim.tv.shared.models.configs

data class Payload(
    val description: String? = "",
    val title: String? = "",
    val url: String? = "",
    val view: String? = ""
)
