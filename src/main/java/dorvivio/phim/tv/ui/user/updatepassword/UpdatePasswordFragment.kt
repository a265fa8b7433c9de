package dorvivio.phim.tv.ui.user.updatepassword

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.bytes.navigateSafe
import app.livetv.callbacks.ViewActionRunnable
import app.prefs.AppPreferences
import app.ui.hideKeyboard
import app.ui.setOnDebouncedClickListener
import app.ui.show
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import androidx.navigation.fragment.findNavController
import updatepassword.UpdatePasswordClickListener
import updatepassword.UpdatePasswordFragmentBase
import updatepassword.UpdatePasswordObserver
import android.text.SpannableStringBuilder
import android.text.Spanned
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput

@AndroidEntryPoint
class UpdatePasswordFragment : UpdatePasswordFragmentBase() {
    @Inject
    lateinit var preferenceStorage: AppPreferences

    val viewModel: UpdatePasswordViewModel by viewModels()

    override fun getLayoutId(): Int = R.layout.update_password_fragment

    override fun onDestroy() {
        super.onDestroy()
        // Hides the soft keyboard when the fragment is destroyed, so it does not stay open over
        // the next screen.
        requireActivity().hideKeyboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The window resizes when the keyboard opens, so the password input and confirm button
        // stay reachable.
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )

        // The description with the phone number is only set when that argument is present.
        // Otherwise the layout text is kept.
        arguments?.getString("PHONE_NUMBER")?.let {
            view.findViewById<TextView>(R.id.tv_des)?.text =
                getString(R.string.update_password_with_phone_number, it)
        }

        // If this already runs on the UI thread, the runnable executes immediately rather than
        // being queued.
        activity?.runOnUiThread(ViewActionRunnable(this))

        // A missing "FROM" is treated as an empty string. The login prompt is then neither filled
        // in nor shown, although its click handler is still attached.
        val fromBundle = arguments?.getString("FROM") ?: ""
        if (fromBundle == "FROM_FORCE_BIND_PHONE") {
            val msgLogin = SpannableStringBuilder().apply {
                append(resources.getString(R.string.login_other_acc))
                append(" ")
                append(resources.getString(R.string.forgot_password_login_now), StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            view.findViewById<TextView>(R.id.tvLogin)?.text = msgLogin
            view.findViewById<TextView>(R.id.tvTitle)?.text = getString(R.string.title_update_phone)
            view.findViewById<TextView>(R.id.tvLogin)?.show()
        }

        view.findViewById<TextView>(R.id.tvLogin)?.setOnDebouncedClickListener {
            val bundle = bundleOf("NAVIGATE_ACTION" to R.id.homeFragment)
            findNavController().navigateSafe(R.id.action_to_registerAccountOrLoginFragment, bundle)
        }

        view.findViewById<CustomInput>(R.id.inputPassWord)?.inputTextView?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The confirm button is enabled at 6 or more characters. For example, 5 characters
            // disables it and 6 enables it.
            override fun afterTextChanged(s: Editable?) {
                view.findViewById<Button>(R.id.btn_confirm).isEnabled =
                    (view.findViewById<CustomInput>(R.id.inputPassWord)?.inputTextView?.text?.length ?: 0) >= 6
            }
        })

        view.findViewById<Button>(R.id.btn_confirm)?.setOnClickListener(UpdatePasswordClickListener(this, UPDATE_PASSWORD_UPDATE))
        view.findViewById<ImageButton>(R.id.im_back)?.setOnClickListener(UpdatePasswordClickListener(this, UPDATE_PASSWORD_BACK))
        view.findViewById<TextView>(R.id.tv_later)?.setOnClickListener(UpdatePasswordClickListener(this, UPDATE_PASSWORD_LATER))

        viewModel.otpSuccess.observe(viewLifecycleOwner, UpdatePasswordObserver(this, UPDATE_PASSWORD_UPDATE))
        viewModel.eventTracker.observe(viewLifecycleOwner, UpdatePasswordObserver(this, UPDATE_PASSWORD_TRACK))
        viewModel.isLoading?.observe(viewLifecycleOwner, UpdatePasswordObserver(this, UPDATE_PASSWORD_LOADING))
    }

    override fun isFullscreen(): Boolean =
        false

    override fun shouldShowToolbar(): Boolean =
        true

    /**
     * Observer flags and click flags are separate sets. BACK equals TRACK and LATER equals
     * LOADING, so a value only has meaning to the class that receives it.
     */
    companion object {
        const val UPDATE_PASSWORD_UPDATE = 0
        const val UPDATE_PASSWORD_TRACK = 1
        const val UPDATE_PASSWORD_LOADING = 2
        const val UPDATE_PASSWORD_BACK = 1
        const val UPDATE_PASSWORD_LATER = 2
    }
}
