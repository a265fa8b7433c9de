/*
 * Same as ShowDialogAction, except that currentSide is set to 9 before the image-source dialog is
 * built and shown.
 */
package app.talsaria

import dorvivio.phim.tv.features.zaltevan_reward.InfoSubmitFormFragment

class ShowDialogAlternateAction(private val fragment: InfoSubmitFormFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.currentSide = 9
        fragment.createImageSourceDialog().show()
    }
}
