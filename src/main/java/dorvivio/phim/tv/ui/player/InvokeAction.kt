/*
 * Function object that runs the wrapped action each time it is invoked.
 */
package dorvivio.phim.tv.ui.player

private class InvokeAction(private val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        action.invoke()
    }
}
