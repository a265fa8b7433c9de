/*
 * Builds a password-change screen. onCreate copies a confirmation number and a code from the
 * arguments, and onViewCreated wires the views. Each watcher, click, editor and observer object
 * receives the fragment itself, which is why the view models, the stored arguments and the helper
 * methods are public. The two LiveData streams of ChangePasswordViewModel share one observer class
 * and are told apart by an int flag. The save button's enabled state depends on all three password
 * fields together.
 */
package dorvivio.phim.tv.ui.user.updatepassword

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import app.details.actions.FragmentEditorActionListener
import app.multiprofile.callbacks.FragmentClickListener
import app.prefs.AppPreferences
import app.ui.setOnDebouncedClickListener
import app.ui.setLoginSupportText
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput
import dorvivio.phim.tv.v2.ActivityViewModel
import updatepassword.ChangePasswordFragmentBase
import updatepassword.ChangePasswordObserver
import updatepassword.ChangePasswordViewModel
import updatepassword.ClearErrorOnTextChange
import updatepassword.ReEnterPasswordWatcher
import updatepassword.ResetInputsAction
import updatepassword.SavePreferencesAction
import updatepassword.ShowPasswordMessageAction
import updatepassword.SubmitPasswordChangeAction

@AndroidEntryPoint
class ChangePasswordFragment : ChangePasswordFragmentBase() {
    @Inject
    lateinit var preferenceStorage: AppPreferences

    /**
     * Scoped to this fragment through ViewModelProvider(this) and created only on first access,
     * which happens at the latest when the observers are attached in onViewCreated.
     */
    val viewModel by lazy {
        ViewModelProvider(this).get(ChangePasswordViewModel::class.java)
    }
    /**
     * activityViewModels returns the instance held by the host activity, so other fragments of
     * that activity see the same state.
     */
    val activityViewModel by activityViewModels<ActivityViewModel>()
    /**
     * Stays empty when there are no arguments or the key is absent.
     */
    var confirmationNo: String = ""
    var otp: String = ""

    override fun getLayoutId(): Int = R.layout.change_password_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // getString(key, "") falls back to "" for a missing key or a null value, so neither field
        // ever becomes null.
        arguments?.let {
            val confirmationNo = it.getString("CONFIRMATION_NO", "")
            otp = it.getString("OTP", "")
            this.confirmationNo = confirmationNo
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // set up toolbar
        view.findViewById<CenteredToolbar>(R.id.toolbar)?.run {
            // set title and navigator button
            title = getString(R.string.title_update_password)
            setNavigationIcon(R.drawable.ic_back_small)
            setNavigationOnClickListener(FragmentClickListener(this@ChangePasswordFragment))
        }

        // Only the confirmation field gets ReEnterPasswordWatcher; the other two fields share
        // ClearErrorOnTextChange.
        view.findViewById<CustomInput>(R.id.inputReEnterNewPwd)?.addTextChangedCallback(ReEnterPasswordWatcher(this))

        // Typed as nullable so that a field missing from the layout is skipped by the safe call
        // instead of failing.
        arrayOf<CustomInput?>(
            view.findViewById(R.id.inputNewPwd),
            view.findViewById(R.id.inputCurrentPwd)
        ).forEach {
            it?.addTextChangedCallback(ClearErrorOnTextChange(this))
        }

        // setLoginSupportText receives the support text view and two action objects, both built on
        // this fragment.
        view.findViewById<AppCompatTextView>(R.id.tvSupport)?.let { setLoginSupportText(it,
            ShowPasswordMessageAction(this),
            SavePreferencesAction(this)
        ) }

        view.findViewById<AppCompatButton>(R.id.btnSavePwd)?.setOnDebouncedClickListener(action = SubmitPasswordChangeAction(this))

        // The toolbar and the three containers all get the same ResetInputsAction, so a tap
        // anywhere outside the inputs reaches it.
        arrayOf<ViewGroup?>(
            view.findViewById<CenteredToolbar>(R.id.toolbar),
            view.findViewById<NestedScrollView>(R.id.svChangePwd),
            view.findViewById<ConstraintLayout>(R.id.clChangePwd),
            view.findViewById<LinearLayoutCompat>(R.id.llChangePwd)
        ).forEach {
            it?.setOnDebouncedClickListener(action = ResetInputsAction(this))
        }

        // handle keyboard editor actions on the last input
        view.findViewById<CustomInput>(R.id.inputReEnterNewPwd)?.inputTextView?.setOnEditorActionListener(FragmentEditorActionListener(this))

        // Observer
        viewModel.changePasswordResult.observe(viewLifecycleOwner, ChangePasswordObserver(this, FLAG_CHANGE_PASSWORD))
        viewModel.errorMessage.observe(viewLifecycleOwner, ChangePasswordObserver(this, FLAG_SHOW_ERROR))
    }

    override fun shouldShowToolbar(): Boolean =
        true

    override fun isFullscreen(): Boolean =
        false

    /**
     * Skips nulls, views that are not CustomInput and views that are INVISIBLE or GONE. The vararg
     * lets callers pass findViewById results directly.
     */
    fun clearInputFocus(vararg views: View?) {
        views.forEach {
            if (it != null && it is CustomInput && it.visibility == View.VISIBLE) {
                it.inputTextView.clearFocus()
            }
        }
    }

    /**
     * Does nothing when the view is gone. A field missing from the layout counts as length 0. For
     * example, lengths 6, 8 and 5 leave the button disabled, and one more character in the last
     * field enables it.
     */
    fun updateSubmitButton() {
        val root = view ?: return
        root.findViewById<AppCompatButton>(R.id.btnSavePwd)?.run {
            val isActive = (root.findViewById<CustomInput>(R.id.inputCurrentPwd)?.text?.length ?: 0) >= 6 &&
                (root.findViewById<CustomInput>(R.id.inputNewPwd)?.text?.length ?: 0) >= 6 &&
                (root.findViewById<CustomInput>(R.id.inputReEnterNewPwd)?.text?.length ?: 0) >= 6

            isEnabled = isActive
        }
    }

    // Views of the screen by id, for its listeners
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    /**
     * Same lookup as findCachedViewById under a second name.
     */
    fun findCachedView(id: Int): View? = findCachedViewById(id)

    companion object {
        const val DEFAULT_VALUE = 0

        // DEFAULT_FLAG and FLAG_CHANGE_PASSWORD share the value 0.
        const val DEFAULT_FLAG = 0
        const val FLAG_CHANGE_PASSWORD = 0
        const val FLAG_SHOW_ERROR = 1
    }
}
