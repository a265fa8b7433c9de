/*
 * A shared no-op function object, usable wherever a () -> Unit is required.
 */
package app.ribbon

object UnitAction : () -> Unit {

    override fun invoke() {}
}
