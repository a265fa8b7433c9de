/*
 * Wraps a DatePickerDialog as a no-argument action that shows it.
 */
package telledex

import android.app.DatePickerDialog

internal class ShowDatePickerAction(private val dialog: DatePickerDialog) : Function0<Unit> {

    override fun invoke() {
        dialog.show()
    }
}
