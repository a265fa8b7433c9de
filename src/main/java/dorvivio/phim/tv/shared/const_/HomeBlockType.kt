/*
 * Thirteen home block kinds; ordinals follow declaration order, so appending new constants keeps
 * existing ordinals.
 */
package dorvivio.phim.tv.shared.const_

enum class HomeBlockType {
    BANNER,
    RIBBON,
    CONTINOUS_WATCH,
    VOD_FAVORITE,
    INPAGE_ADS,
    BIND_ACCOUNT,
    REPAY_BANNER,
    FIRST_PAY_BANNER,
    NATIVE_ADS_BANNER,
    CURRENT_RENTED_TVOD,
    CURRENT_PURCHASED_TVOD,
    ALWAYS_ON,
    LIST_RIBBON
}
