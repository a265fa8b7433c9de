/*
 * A shared string callback that discards its argument.
 */
package app.multiprofile.callbacks

object IgnoreStringAction : (String) -> Unit {

    // NO-OP
    override fun invoke(it: String) {}
}
