/*
 * Carries an email address and a flag serialized as is_export_email.
 */
package dorvivio.phim.tv.shared.models.recomment

import com.google.gson.annotations.SerializedName

data class ExportEmail(
    @SerializedName("is_export_email") val isExportEmail: Boolean,
    val email: String
)
