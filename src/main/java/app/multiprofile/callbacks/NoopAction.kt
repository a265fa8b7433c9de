/*
 * A shared no-argument callback that does nothing when invoked.
 */
package app.multiprofile.callbacks

object NoopAction : () -> Unit {

    override fun invoke() {}
}
