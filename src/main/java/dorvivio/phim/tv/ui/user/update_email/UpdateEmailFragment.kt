/*
 * Sets up the email update screen. It loads a banner image and wires the back navigation, the
 * support text actions, the email field, the continue button and background taps to helper
 * listener objects that take this fragment. The email field is limited to 50 characters plus a
 * character filter, and it gets a text watcher and two chained focus listeners. About 200 ms after
 * each resume, the saved email is filled in, the field takes focus and the keyboard opens. The
 * helpers call updateUnderline and hideKeyboard to change the field's look and dismiss the
 * keyboard.
 */
package dorvivio.phim.tv.ui.user.update_email

import android.os.Bundle
import android.text.InputFilter
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import account.helpers.resetSoftInputMode
import app.dispatch2.UiUtils
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.prefs.AppPreferences as PreferenceStorage
import app.sport.ImageLoader
import app.ui.setLoginSupportText
import app.ui.setOnDebouncedClickListener
import inapp.view.InputFocusListener
import inputfield.CharFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import update.email.DismissUpdateEmailAction
import update.email.EmailTextWatcher
import update.email.HiltUpdateEmailFragmentBase
import update.email.ShowEmailOptionsAction
import update.email.SubmitEmailAction
import update.email.UpdateEmailClickListener
import update.email.UpdateEmailFocusListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar
import dorvivio.phim.tv.v2.ActivityViewModel

class UpdateEmailFragment : HiltUpdateEmailFragmentBase() {

    lateinit var preferenceStorage: PreferenceStorage

    val activityViewModel: ActivityViewModel by activityViewModels()
    val updateEmailViewModel: UpdateEmailViewModel by viewModels()

    override fun getLayoutId(): Int {
        return R.layout.fragment_update_email
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The soft input mode is reset as soon as the view is created, rather than only on
        // teardown as on the referral screen.
        resetSoftInputMode()
        requireView().findViewById<AppCompatImageView>(R.id.im_banner)?.let {
            ImageLoader.loadThumbnailSimple(
                it,
                "https://static2.media.example/mobile-app/2023/07/17/bg_update_emai.png"
            )
        }
        // This back listener is built with 1; the background tap listeners further down use the
        // same class with 0, so the integer is what tells the two roles apart.
        requireView().findViewById<CenteredToolbar>(R.id.toolbar)
            ?.setNavigationOnClickListener(UpdateEmailClickListener(this, 1))
        requireView().findViewById<AppCompatTextView>(R.id.tvSupport)?.also {
            setLoginSupportText(
                it,
                DismissUpdateEmailAction(
                    this,
                ),
                ShowEmailOptionsAction(this)
            )
        }
        requireView().findViewById<TextInputEditText>(R.id.etInputEmail)?.also {
            // Assigning filters replaces any filters set in the layout, so both the 50-character
            // length limit and the character filter have to be listed here.
            it.filters = arrayOf<InputFilter>(
                InputFilter.LengthFilter(50),
                CharFilter.updateEmailFilter
            )

        }
        requireView().findViewById<TextInputEditText>(R.id.etInputEmail)?.also {
            it.addTextChangedListener(EmailTextWatcher(this))
            // This block has to run before the next one, because the wrapper there captures
            // whatever focus listener is set at that moment; if the order were reversed,
            // UpdateEmailFocusListener would replace the wrapper and InputFocusListener would
            // never be called.
            it.onFocusChangeListener = UpdateEmailFocusListener(it, this)
        }

        requireView().findViewById<TextInputEditText>(R.id.etInputEmail)?.also {
            val previousListener = it.onFocusChangeListener
            val inputFocusListener = InputFocusListener(this)
            // On every focus change, the earlier listener runs first and then InputFocusListener.
            it.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                previousListener?.onFocusChange(v, hasFocus)
                inputFocusListener.onFocusChange(v, hasFocus)
            }
        }
        requireView().findViewById<AppCompatButton>(R.id.btnContinue)
            ?.setOnDebouncedClickListener(action = SubmitEmailAction(this))
        // Taps on the toolbar, the root layout or the content layout all go to an
        // UpdateEmailClickListener built with 0, and any view that is not found is skipped.
        arrayOf(
            requireView().findViewById<CenteredToolbar>(R.id.toolbar),
            requireView().findViewById<ConstraintLayout>(R.id.clRoot),
            requireView().findViewById<ConstraintLayout>(R.id.clContent),
        ).forEach { view ->
            view?.setOnClickListener(UpdateEmailClickListener(this, 0))
        }

    }

    override fun onResume() {
        super.onResume()
        // The coroutine runs on lifecycleScope, so it is cancelled if the fragment is destroyed
        // during the 200 ms delay, and it starts again on every resume.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(200)
            launch {
                // The field is filled only when a non-empty email is saved; otherwise it keeps its
                // current text, but it still takes focus and the keyboard still opens.
                if (!preferenceStorage.userEmail.isNullOrEmpty()) {
                    view?.findViewById<TextInputEditText>(R.id.etInputEmail)?.setText(
                        preferenceStorage.userEmail
                    )
                    view?.findViewById<TextInputEditText>(R.id.etInputEmail)
                        ?.setSelection(preferenceStorage.userEmail?.length ?: 0)
                }
                view?.findViewById<TextInputEditText>(R.id.etInputEmail)
                    ?.also {
                        it.requestFocus()
                        UiUtils.showKeyboard(context, it)
                    }
                cancel()
            }
        }
    }

    /**
     * An error always wins over selection: (true, any) shows the error underline, (false, true)
     * the selected one and (false, false) the unselected one. Nothing changes if the fragment has
     * no context or no view.
     */
    fun updateUnderline(isError: Boolean, isSelected: Boolean) {
        context?.apply {
            view?.findViewById<TextInputLayout>(R.id.inputLayoutEmail)?.background =
                if (isError) {
                    ContextCompat.getDrawable(this, R.drawable.et_underline_error)
                } else {
                    if (isSelected) {
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.et_underline_selected
                        )
                    } else {
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.et_underline_sd_unselected
                        )
                    }
                }
        }
    }

    /**
     * This only calls the superclass, so no extra cleanup happens here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Focus is cleared before the keyboard is hidden, and nothing happens if the view or the field
     * is missing.
     */
    fun hideKeyboard() {
        view?.findViewById<TextInputEditText>(R.id.etInputEmail)?.also {
            it.clearFocus()
            UiUtils.hideKeyboard(context, it)
        }
    }

    // Views of the screen by id, for its listeners
    fun findCachedView(id: Int): View? = view?.findViewById(id)

    companion object {
        const val INITIAL_VALUE = 0
    }

    override fun isFullscreen(): Boolean {
        return false
    }

    override fun isBottomBarVisible(): Boolean {
        return false
    }
}
