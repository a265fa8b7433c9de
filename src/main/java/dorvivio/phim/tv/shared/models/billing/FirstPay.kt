package dorvivio.phim.tv.shared.models.billing

import bd.b_2

/**
 * The flag is kept as the Int received, not a Boolean.
 */
data class FirstPay(
    @b_2("is_first_pay") var isFirstPay: Int
)
