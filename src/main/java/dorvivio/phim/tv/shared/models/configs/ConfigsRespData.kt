package dorvivio.phim.tv.shared.models.configs

import com.google.gson.annotations.SerializedName

/**
 * Answer of the configs call: one key/value config whose value is usually a JSON text.
 * configs and value name the same config.
 */
data class ConfigsRespData(
    @SerializedName("data")
    val data: Configs? = null
) {
    val configs: Configs?
        get() = data

    val value: Configs?
        get() = data
}
