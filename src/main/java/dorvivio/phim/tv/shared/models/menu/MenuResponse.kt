/*
 * Subclassing ArrayList keeps MenuResponseItem as the element type Gson sees when deserializing.
 */
package dorvivio.phim.tv.shared.models.menu

class MenuResponse : ArrayList<MenuResponseItem>()
