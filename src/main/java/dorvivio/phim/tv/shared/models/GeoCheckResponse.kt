/*
 * Holds a geo check reply: each key matches its property name except geoCountry, which is read
 * from geo_country.
 */
package dorvivio.phim.tv.shared.models

import com.google.gson.annotations.SerializedName

data class GeoCheckResponse(
    val geo_valid: Boolean,
    private val service_status: Int,
    private val sub_domains: List<String>,
    @SerializedName("geo_country")
    val geoCountry: String,
    val ip: String
)
