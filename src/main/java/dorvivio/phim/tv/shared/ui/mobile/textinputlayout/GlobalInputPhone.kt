/*
 * Lays out a phone-number field with a start icon, a country-code label with a dropdown arrow, a
 * hint label, an error label and a divider. Construction inflates the layout, applies the icon and
 * hint from styled attributes, caps input at 10 characters and routes taps on the arrow and the
 * country code through debounced CountryCodeClickAction handlers. Afterwards callers drive it
 * through focus and keyboard helpers, through setError, which also recolors the divider according
 * to focus, and through setPlaceholder, which remembers the last value in currentPlaceholder.
 */
package dorvivio.phim.tv.shared.ui.mobile.textinputlayout

import android.view.View
import android.content.Context
import android.content.res.TypedArray
import android.os.Build
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import app.common.StyleableIds
import inapp.view.InputFocusListener
import inputfield.CountryCodeClickAction
import inputfield.NoOpAction
import kotlinx.android.synthetic.main.global_input_phone.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.R
import app.ui.hide
import app.ui.setOnDebouncedClickListener

class GlobalInputPhone(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0) {
    /**
     * Changed only by setPlaceholder, which compares against it to decide whether the edit text
     * hint needs setting.
     */
    var currentPlaceholder: String = ""
        private set
    var onClickCountryCode: () -> Unit = NoOpAction

    init {
        // The view is inflated without attaching and then added explicitly with addView.
        val view =
            LayoutInflater.from(context).inflate(R.layout.global_input_phone, this, false)
        addView(view)
        val a: TypedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.GlobalInputPhone, 0, 0)

        // When the icon attribute is missing, resource id 0 is passed to the start icon.
        setIconStartDrawable(a.getResourceId(1, 0))
        textInputHint?.text = a.getString(0) ?: ""
        a.recycle()
        inputPhone?.filters = arrayOf(
            InputFilter.LengthFilter(10)
        )
        inputPhone?.onFocusChangeListener = InputFocusListener(this)
        arrayOf(arrowDownIcon, tvCountryCode).forEach {
            it?.setOnDebouncedClickListener(action = CountryCodeClickAction(this, it))
        }
    }

    private fun setIconStartDrawable(resId: Int) {
        startIcon?.setImageResource(resId)
    }

    fun getEditText(): AppCompatEditText? = inputPhone

    var hint: String
        get() = textInputHint?.text.toString()
        set(input) {
            textInputHint?.text = input
        }

    fun clearFocusEditText() {
        inputPhone?.run {
            getEditText()?.let {
                val imm = this@GlobalInputPhone.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(it.windowToken, 0)
            }
            // On API 27 and below, focus is cleared 300 ms later on the main thread, after the
            // keyboard has already been asked to hide.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                // Older releases need touch focus disabled for a moment before focus can be dropped
                CoroutineScope(Dispatchers.Main).launch {
                    isFocusableInTouchMode = false
                    delay(300L)
                    this@run.clearFocus()
                    isFocusableInTouchMode = true
                }
            } else {
                this.clearFocus()
            }
        }
    }

    fun clearInput() {
        inputPhone?.setText("")
        // setError runs before showKeyboard, so the divider color follows the focus state from
        // before the focus request. An unfocused field therefore turns gray_80 here, not white.
        setError("")
        showKeyboard()
    }

    fun setCountryCode(countryCode: String) {
        tvCountryCode?.text = countryCode
    }

    fun setError(message: String?) {
        // Null and empty both count as no error. For example, setError("") on a focused field
        // gives white, while setError("Invalid") gives input_error whatever the focus.
        val color = if (message.isNullOrEmpty()) {
            if (getEditText()?.hasFocus() == true) {
                ContextCompat.getColor(context, R.color.white)
            } else {
                ContextCompat.getColor(context, R.color.gray_80)
            }
        } else {
            ContextCompat.getColor(context, R.color.input_error)
        }
        tvError?.text = message ?: ""
        dividerView?.setBackgroundColor(color)
    }

    fun setPlaceholder(placeholder: String) {
        // The hint is set whenever the new value differs, or when the stored value is empty. So ""
        // followed by "" sets it again, while "123" followed by "123" skips it.
        if (currentPlaceholder.isEmpty() || currentPlaceholder != placeholder) {
            inputPhone?.hint = placeholder
        }
        currentPlaceholder = placeholder
    }

    fun showArrowDownIcon() {
        // Let the view's own visibility win over the motion constraint before hiding it
        motionLayoutGlobalInputPhone
            ?.getConstraintSet(R.id.start)
            ?.getConstraint(R.id.arrowDownIcon)
            ?.propertySet?.mVisibilityMode = ConstraintSet.VISIBILITY_MODE_IGNORE
        arrowDownIcon?.hide()
    }

    fun showKeyboard() {
        inputPhone?.let {
            it.requestFocus()
            if (getEditText() != null) {
                val imm =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Showing the keyboard with SHOW_FORCED is requested right after requestFocus,
                // without waiting for focus to settle.
                imm.showSoftInput(it, InputMethodManager.SHOW_FORCED)
            }
        }
    }

    companion object {
        const val NO_FLAG = 0
    }

    fun findCachedView(id: Int): View? = findViewById(id)
}
