/*
 * Reports an episodes_press, with no item or view, to the adapter's listener if one is set.
 */
package shortvideo

internal class EpisodesPressAction(
    private val host: ShortVideoAdapter,
) : () -> Unit {
    override fun invoke() {
        host.itemActionListener?.onItemAction("episodes_press")
    }
}
