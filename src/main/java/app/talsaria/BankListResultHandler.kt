/*
 * Copies the bank list from a successful Result into a new ArrayList on the view model. A null
 * payload leaves the existing list in place. Any other status only writes a debug log. The payload
 * cast to List<Bank> is unchecked.
 */
package app.talsaria

import android.util.Log
import dorvivio.phim.tv.features.zaltevan_reward.InfoSubmitFormViewModel
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.bank.Bank

class BankListResultHandler(private val viewModel: InfoSubmitFormViewModel) : Function1<Result<*>, Unit> {
    override fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            val banks = result.data as List<Bank>?
            if (banks != null) {
                viewModel.banks = ArrayList(banks)
            }
        } else {
            Log.d("Result.Status.ERROR", "getBankList")
        }
    }
}
