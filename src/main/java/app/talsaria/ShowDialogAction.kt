/*
 * Sets the fragment's currentSide to 8, then builds and shows a new image-source dialog.
 */
package app.talsaria

import dorvivio.phim.tv.features.zaltevan_reward.InfoSubmitFormFragment

class ShowDialogAction(private val fragment: InfoSubmitFormFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.currentSide = 8
        fragment.createImageSourceDialog().show()
    }
}
