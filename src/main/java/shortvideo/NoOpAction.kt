/*
 * A callback that does nothing, for callers that need a () -> Unit.
 */
package shortvideo

object NoOpAction : () -> Unit {
    override fun invoke() {
    }

}
