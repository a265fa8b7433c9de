/*
 * A plain ArrayList of RibbonResponseItem under its own name, adding no members.
 */
package dorvivio.phim.tv.shared.models.ribbon

class RibbonResponse: java.util.ArrayList<RibbonResponseItem>() {
}
