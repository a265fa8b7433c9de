/*
 * Singleton Boolean callback that accepts any value and does nothing.
 */
package dorvivio.phim.tv.ui.player

object IgnoreBooleanCallback : (Boolean) -> Unit {
    override fun invoke(ignored: Boolean) {
        
    }
}
