package app.mapping

import dorvivio.phim.tv.shared.models.Filter
import dorvivio.phim.tv.shared.models.SearchFilter
import dorvivio.phim.tv.shared.models.bank.Bank
import dorvivio.phim.tv.shared.models.detailvod.Season
import dorvivio.phim.tv.shared.models.menu.MenuGenre
import dorvivio.phim.tv.shared.models.menu.MenuResponseItem
import dorvivio.phim.tv.shared.models.menu.SubMenu
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

/**
 * Converts bank, genre, search filter, sub-menu, season and live TV models into the common Filter
 * type, putting the same source field into id and value and the display text into name. As an enum
 * with the single constant INSTANCE, it provides one shared mapper.
 */
enum class FilterMapper {
    INSTANCE;

    /**
     * Banks map by code, stringified for both id and value; an empty list gives an empty list.
     */
    fun fromBanks(banks: List<Bank>): List<Filter> =
        banks.map {
            Filter(
                id = it.code.toString(),
                name = it.displayName,
                value = it.code.toString()
            )
        }

    /**
     * Null and empty input both yield null rather than an empty list, so callers test one
     * condition for "no filters"; the other nullable mappers here follow the same rule.
     */
    fun fromGenre(items: List<MenuGenre>?): List<Filter>? =
        items?.takeIf { it.isNotEmpty() }?.map {
            Filter(id = it.id, name = it.name, value = it.id)
        }

    fun fromSearchFilter(items: List<SearchFilter>?): List<Filter>? =
        items?.takeIf { it.isNotEmpty() }?.map {
            Filter(id = it.id, name = it.name, value = it.id)
        }

    fun fromSubMenu(items: List<SubMenu>?): List<Filter>? =
        items?.takeIf { it.isNotEmpty() }?.map {
            Filter(id = it.id, name = it.name, value = it.id)
        }

    fun fromSeason(items: List<Season>?): List<Filter>? =
        items?.takeIf { it.isNotEmpty() }?.map {
            Filter(id = it.id, name = it.title, value = it.id)
        }

    /**
     * Null menu entries still produce a Filter with null fields, so output positions match input
     * positions.
     */
    fun fromLiveTvCategory(menus: ArrayList<MenuResponseItem?>): List<Filter> =
        menus.map {
            Filter(id = it?.id, name = it?.name, value = it?.id)
        }

    fun fromLiveTvChannels(channels: ArrayList<DetailsItem>): List<Filter> =
        channels.map {
            Filter(id = it.id, name = it.title, value = it.id)
        }


}
