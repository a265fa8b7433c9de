/*
 * A shared do-nothing callback for places that need a no-argument action.
 */
package app.ribbon

internal object EmptyAction : Function0<Unit> {
    override fun invoke() {
    }
}
