/*
 * Shows the date picker dialog the fragment already holds; no new dialog is created.
 */
package app.talsaria

import dorvivio.phim.tv.features.zaltevan_reward.InfoSubmitFormFragment

class ShowDatePickerAction(private val fragment: InfoSubmitFormFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.datePickerDialog.show()
    }
}
