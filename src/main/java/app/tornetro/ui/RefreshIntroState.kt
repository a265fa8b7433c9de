/*
 * Callable that forwards to the fragment's openSimplePlayerIntro.
 */
package app.tornetro.ui

class RefreshIntroState(val fragment: EndscreenPlayerFragment) : () -> Unit {
    override fun invoke() {
        fragment.openSimplePlayerIntro()
    }
}
