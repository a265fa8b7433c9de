/*
 * Callback that does nothing when invoked, for places that need a () -> Unit.
 */
package app.profile.callbacks

object EmptyAction : () -> Unit {
    override fun invoke() {}
}
