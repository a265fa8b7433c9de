/*
 * A zero-argument action whose invoke does nothing, usable wherever a callback is required.
 */
package inputfield

object EmptyClickAction : Function0<Unit> {
    override fun invoke() {
    }

}
