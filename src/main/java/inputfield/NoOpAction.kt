/*
 * A zero-argument action whose invoke does nothing, usable as an empty callback.
 */
package inputfield

object NoOpAction: Function0<Unit> {
    override fun invoke() {
    }

}
