package dorvivio.phim.tv.customview.editext

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import app.ribbon.TouchHandler
import dorvivio.phim.tv.R

/**
 * Text field with an end icon: a password field (its input type is a password) shows an eye that
 * reveals or hides the text; any other field shows a clear icon while it holds text. The taps on
 * the icon are handled by TouchHandler.
 */
class CustomEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    val isPasswordField: Boolean =
        (inputType and InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
            ((inputType and InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER &&
                (inputType and InputType.TYPE_MASK_VARIATION) == InputType.TYPE_NUMBER_VARIATION_PASSWORD)

    val isClearable: Boolean = !isPasswordField

    /** True while the password is shown as plain text; a tap on the eye flips it. */
    var passwordHidden = false

    var passwordIcon: Drawable? = null

    var clearIcon: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_clear_text)

    init {
        if (isPasswordField) refreshPasswordIcon(true)
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                updateClearIcon()
            }
        })
        setOnTouchListener(TouchHandler(this))
    }

    /** Sets the eye for the current state, or removes it when [visible] is false. */
    fun refreshPasswordIcon(visible: Boolean) {
        passwordIcon = if (visible) ContextCompat.getDrawable(
            context, if (passwordHidden) R.drawable.ic_password_hide else R.drawable.ic_password_show
        ) else null
        setCompoundDrawablesWithIntrinsicBounds(null, null, passwordIcon, null)
    }

    /** Shows the clear icon while the field holds text. */
    fun updateClearIcon() {
        if (!isClearable) return
        setCompoundDrawablesWithIntrinsicBounds(null, null, if (text.isNullOrEmpty()) null else clearIcon, null)
    }

    companion object {
        @JvmField
        val DEFAULT_FLAG = 0
    }
}
