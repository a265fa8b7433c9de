package dorvivio.phim.tv.shared.models.ribbon.details

/**
 * A menu entry listed with ribbon details and search answers; callers read none of its fields.
 */
class Menu
