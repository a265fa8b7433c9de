/*
 * Runs a non-cancelable password popup. onViewCreated connects the view model's result and pinText
 * LiveData to PasswordInputObserver instances, and the close, continue and biometric controls to
 * PasswordInputClickListener instances, each told apart by an index. A text watcher enables the
 * continue button based on input length. onResume puts focus and the keyboard on the password
 * field, and dismiss hides the keyboard before closing.
 */
package dorvivio.phim.tv.ui.popup.pass_input

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import app.dispatch2.UiUtils
import passinput.BasePasswordInputFragment
import passinput.PasswordInputClickListener
import passinput.PasswordInputObserver
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput
import app.ui.hide
import app.ui.show

class PopupPasswordInput : BasePasswordInputFragment() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Scoped to this fragment, so its LiveData lives as long as the popup does.
     */
    val viewModel: PopupPasswordInputViewModel by viewModels()

    override fun getLayoutId() = R.layout.popup_password_input

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getTheme(): Int {
        return R.style.DialogWithKeyBoard
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside touches do not close the popup.
        isCancelable = false
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogInput)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the popup puts focus, the caret at the end of any
        // typed text and the soft keyboard back on the password field.
        view?.findViewById<CustomInput>(R.id.input_pass)?.let {
            it.inputTextView?.let { input ->
                input.requestFocus()
                input.setSelection(input.length())
                UiUtils.showKeyboard(input.context, input)
            }
        }
    }

    override fun dismiss() {
        // requireContext throws if the fragment is no longer attached; the keyboard is hidden
        // while the input view still exists, before super.dismiss tears it down.
        val context = requireContext()
        val passwordInput = view?.findViewById<CustomInput>(R.id.input_pass)
        UiUtils.hideKeyboard(context, passwordInput?.inputTextView)
        super.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observer indices are 0 for result and 1 for pinText; click listener indices are 0 for
        // close, 1 for continue and 2 for biometric.
        viewModel.result.observe(viewLifecycleOwner, PasswordInputObserver(this, 0))
        viewModel.pinText.observe(viewLifecycleOwner, PasswordInputObserver(this, 1))
        requireView().findViewById<ImageButton>(R.id.ib_close)?.run {
            setOnClickListener(PasswordInputClickListener(this@PopupPasswordInput, 0))
        }
        requireView().findViewById<CustomInput>(R.id.input_pass)?.run {
            inputTextView?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    this@PopupPasswordInput.view?.findViewById<Button>(R.id.btn_continue)?.run {
                        val passwordInput = this@PopupPasswordInput.view?.findViewById<CustomInput>(R.id.input_pass)
                        // A null text counts as length 0; with 5 characters the button stays
                        // disabled and the sixth character enables it.
                        val length = passwordInput?.inputTextView?.text?.length ?: DEFAULT_INDEX
                        isEnabled = length >= 6
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })
        }
        requireView().findViewById<Button>(R.id.btn_continue)?.run {
            setOnClickListener(PasswordInputClickListener(this@PopupPasswordInput, 1))
        }

        // The biometric option is only offered for UI type 33
        if (arguments?.getInt("UI_TYPE", 32) != 33) {
            // A missing UI_TYPE argument falls back to 32, which also hides the label.
            requireView().findViewById<TextView>(R.id.tv_biometric_auth)?.apply {
                this.hide()
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_biometric_auth)?.apply {
                this.show()
            }
            requireView().findViewById<TextView>(R.id.tv_biometric_auth)?.apply {
                setOnClickListener(PasswordInputClickListener(this@PopupPasswordInput, 2))
            }
        }
    }

    /**
     * Looks up the id in the current view on each call, returning null before the view is created,
     * after it is destroyed, or when the id is absent.
     */
    fun findCachedView(id: Int): View? = view?.findViewById(id)
}
