package dorvivio.phim.tv.shared.models.popup

// Property names are used as the JSON keys.
data class KplusExtension(
        val package_id: Int = 0,

        private val popup_key_logined: String,

        val popup_key_non_login: String
)
