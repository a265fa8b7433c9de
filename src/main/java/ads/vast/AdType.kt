package ads.vast

/**
 * The ad formats an inventory serves; value is the inventory's format name.
 */
enum class AdType(val value: String) {
    BANNER("banner"),
    NATIVE("native"),
    VIDEO("video"),
}
