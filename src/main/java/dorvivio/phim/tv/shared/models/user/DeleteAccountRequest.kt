/*
 * Account-deletion body whose only field is platform, which defaults to "android".
 */
package dorvivio.phim.tv.shared.models.user

data class DeleteAccountRequest(
    val platform: String = "android"
)
