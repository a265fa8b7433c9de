/*
 * Reports a custom_press, with no item or view, to the adapter's listener if one is set.
 */
package shortvideo

internal class CustomPressAction(
    private val host: ShortVideoAdapter,
) : () -> Unit {
    override fun invoke() {
        host.itemActionListener?.onItemAction("custom_press")
    }
}
