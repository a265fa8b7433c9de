/*
 * Shared do-nothing callback, usable wherever a () -> Unit handler is expected.
 */
package app.profile.callbacks

object NoOpAction : () -> Unit {
    override fun invoke() {}
}
