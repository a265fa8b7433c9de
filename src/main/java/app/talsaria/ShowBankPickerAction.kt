/*
 * Opens the bank picker. It maps the view model's banks to filter entries and continues only if
 * that gives a non-null, non-empty list. BankSelectHandler is then registered under
 * "InfoSubmitFormFragment", and the dialog is shown with the same key.
 */
package app.talsaria

import app.filter.FilterDialogFragment
import app.mapping.FilterMapper
import app.util2.setFragmentResultListener
import dorvivio.phim.tv.features.zaltevan_reward.InfoSubmitFormFragment

class ShowBankPickerAction(private val fragment: InfoSubmitFormFragment) : Function0<Unit> {
    override fun invoke() {
        val initDataSet = FilterMapper.INSTANCE.fromBanks(fragment.viewModel.banks)
        if (initDataSet != null && initDataSet.isNotEmpty()) {
            val requestKey = "InfoSubmitFormFragment"
            fragment.setFragmentResultListener(requestKey, BankSelectHandler(fragment))
            // The preselected position comes from indexOf, which gives -1 when the current bank
            // value is not in the list.
            FilterDialogFragment.newInstance(requestKey,
                ArrayList(initDataSet),
                fragment.viewModel.banks.indexOf(fragment.viewModel.bankLiveData.value))
                .show(fragment.childFragmentManager, requestKey)
        }
    }
}
