/*
 * A shared no-argument callback that does nothing when invoked.
 */
package app.multiprofile.callbacks

object EmptyAction : () -> Unit {

    override fun invoke() {}
}
