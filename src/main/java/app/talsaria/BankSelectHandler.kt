/*
 * Applies a bank picked in the bank dialog. It reads SELECTED_INDEX from the result bundle and
 * updates the view model only when a value is present; a missing key falls back to -1, which is
 * skipped.
 */
package app.talsaria

import android.os.Bundle
import dorvivio.phim.tv.features.zaltevan_reward.InfoSubmitFormFragment

class BankSelectHandler(private val fragment: InfoSubmitFormFragment) : Function1<Bundle, Unit> {
    override fun invoke(result: Bundle) {
        val index = result.getInt("SELECTED_INDEX", -1)
        if (index != -1) {
            fragment.viewModel.updateBank(index)
        }
    }
}
