/*
 * Sets up the referral code entry screen. The toolbar gets a title and a back icon, the code field
 * is limited to 7 characters and gets a text watcher, and the background and the confirm button
 * get debounced click listeners. Results come from referralViewModel.resultLiveData and are handed
 * to a ResultDispatcher. The window's soft input mode is set to adjust nothing when the view is
 * created and reset in onDestroyView.
 */
package dorvivio.phim.tv.ui.user.share_code

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import app.dispatch2.UiUtils
import app.multiprofile.callbacks.FragmentClickListener
import app.popup.ResultDispatcher
import app.prefs.AppPreferences as PreferenceStorage
import app.sharecode.InputReferralCodeFragmentBase
import sharecode.ReferralLayoutClickListener
import sharecode.ReferralSubmitClickListener
import sharecode.ReferralTextWatcher
import account.helpers.ReferralViewModel
import account.helpers.resetSoftInputMode
import app.ui.setOnDebouncedClickListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.customview.TextFieldInput
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar

class InputReferralCodeFragment : InputReferralCodeFragmentBase() {

    lateinit var preferenceStorage: PreferenceStorage

    /**
     * The view model is created on first use and scoped to this fragment through
     * ViewModelProvider(this), so it outlives view recreation; that first use is the observe call
     * in onViewCreated.
     */
    val referralViewModel: ReferralViewModel by lazy {
        ViewModelProvider(this).get(ReferralViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.input_referral_code_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<CenteredToolbar>(R.id.toolbar)?.apply {
            title = getString(R.string.referral_input_code_enter)
            setNavigationIcon(R.drawable.ic_back_small)
            setNavigationOnClickListener(FragmentClickListener(this@InputReferralCodeFragment))
        }
        // This changes the whole activity window, not just this fragment, which is why
        // onDestroyView resets it.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        requireView().findViewById<TextFieldInput>(R.id.etInputCode)?.apply {
            // The code is capped at 7 characters.
            setMaxLength(7)
        }
        requireView().findViewById<TextFieldInput>(R.id.etInputCode)?.getEditText()?.addTextChangedListener(
            ReferralTextWatcher(this)
        )
        requireView().findViewById<ConstraintLayout>(R.id.layoutParentReferral)
            .setOnDebouncedClickListener(action = ReferralLayoutClickListener(this))
        requireView().findViewById<Button>(R.id.btnConfirm)
            ?.setOnDebouncedClickListener(action = ReferralSubmitClickListener(this))

        // Observing with viewLifecycleOwner ends delivery when the view is destroyed, and a new
        // observer is registered each time the view is created again.
        referralViewModel.resultLiveData.observe(viewLifecycleOwner, ResultDispatcher(this))
    }

    override fun isFullscreen(): Boolean {
        return false
    }

    /**
     * Focus is cleared before the keyboard is hidden, using the same edit text for both.
     */
    fun clearInputFocus() {
        requireView().findViewById<TextFieldInput>(R.id.etInputCode)?.getEditText()?.clearFocus()
        UiUtils.hideKeyboard(
            context,
            requireView().findViewById<TextFieldInput>(R.id.etInputCode).getEditText()
        )
    }

    override fun isBottomBarVisible(): Boolean {
        return false
    }

    override fun onDestroyView() {
        // This pairs with the setSoftInputMode call in onViewCreated and runs before the
        // superclass tears down the view.
        resetSoftInputMode()
        super.onDestroyView()
    }

    /**
     * Returns null once the fragment has no view, so callers have to handle a missing view.
     */
    fun findCachedView(id: Int): View? = view?.findViewById(id)

    companion object {
        const val INITIAL_VALUE = 0
    }
}
