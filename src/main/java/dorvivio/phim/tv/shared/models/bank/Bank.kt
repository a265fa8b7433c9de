package dorvivio.phim.tv.shared.models.bank

import bd.b_2

/**
 * The code is numeric, and displayName is read from the "vn_name" key.
 */
data class Bank(
    @b_2("bankCode") var code: Int,
    @b_2("en_name") private var enName: String,
    @b_2("vn_name") var displayName: String
)
