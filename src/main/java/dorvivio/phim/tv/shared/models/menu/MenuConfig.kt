package dorvivio.phim.tv.shared.models.menu

/**
 * Both entries are non-null with no defaults, so each must be supplied.
 */
data class MenuConfig(
    val zaltevan_reward: MenuItemConfig,
    val zaltevan_history_result: MenuItemConfig
)
