/*
 * Shows a bottom sheet for picking a dialing code from a fixed list of two entries: VN with code
 * 84 and US with code 1. newInstance stores the current code in the arguments, and onViewCreated
 * reads it back to build a CountryCodeAdapter. Picking a row forwards the country to callback and
 * closes the sheet, while the skip text and the close icon only dismiss it.
 */
package telledex

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common2.BaseBottomSheet
import app.ui.setOnDebouncedClickListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.global.Country

class CountryCodeDialog(
    var callback: Callback,
) : BaseBottomSheet() {
    lateinit var mContryCodeAdapter: CountryCodeAdapter

    /**
     * Called on an existing dialog, this returns a new dialog that shares the same callback. Only
     * the returned instance carries the KEY_ID_DEFAULT argument.
     */
    fun newInstance(areaCodeDefault: String): CountryCodeDialog {
        val dialog = CountryCodeDialog(callback)
        val args = Bundle()
        args.putString("KEY_ID_DEFAULT", areaCodeDefault)
        dialog.arguments = args
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int = R.layout.bottom_sheet_choose_country_code

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments or no key, the default is empty, so no row matches and none shows the
        // check icon.
        val areaCodeDefault = arguments?.getString("KEY_ID_DEFAULT") ?: ""
        mContryCodeAdapter =
            CountryCodeAdapter(
                areaCodeDefault,
            ) {
                callback.onCountrySelected(it)
                dismiss()
            }
        requireView().findViewById<AppCompatTextView>(R.id.tvSkip)?.setOnDebouncedClickListener {
            dismiss()
        }
        requireView().findViewById<RecyclerView>(R.id.rvBottomSheet)?.apply {
            adapter = this@CountryCodeDialog.mContryCodeAdapter
            layoutManager = LinearLayoutManager(context)
        }

        // The adapter is attached while its list is still empty, so notifyDataSetChanged is what
        // makes these rows appear.
        mContryCodeAdapter.apply {
            val listCountry =
                listOf(
                    Country(
                        getString(R.string.vietnam),
                        "VN",
                        84,
                        true,
                    ),
                    Country(
                        getString(R.string.america),
                        "US",
                        1,
                        false,
                    ),
                )
            countries.clear()
            countries.addAll(listCountry)
            notifyDataSetChanged()
            // This is the last index whose "+code" equals the default; for example, "+1" gives 1.
            // When nothing matches, indexOfLast returns -1.
            selectedPosition =
                listCountry
                    .indexOfLast { "+${it.dialingCode}" == defaultAreaCode }
        }

        requireView().findViewById<AppCompatImageView>(R.id.icClose)?.setOnDebouncedClickListener {
            dismiss()
        }
    }

    /**
     * The opener implements this to receive the tapped country, and the dialog dismisses itself
     * right after the call.
     */
    interface Callback {
        fun onCountrySelected(country: Country)
    }
}
