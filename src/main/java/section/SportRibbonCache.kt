package section

/**
 * Scroll positions of the sport ribbons, by ribbon id; a pull to refresh clears them.
 */
object SportRibbonCache {
    val positions = HashMap<String, Int>()
}
