/*
 * Builds a labelled text field from a layout resource and configures it once, at construction,
 * from styled attributes: input type, hint, placeholder, initial text, max length, enabled state
 * and an end drawable. The inflated edit text gets focus, key and text-change listeners that each
 * receive this view. After construction, callers reach the field only through the text accessors,
 * the click setter and findCachedView.
 */
package dorvivio.phim.tv.shared.ui.mobile.textinputlayout

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.google.android.material.textfield.TextInputEditText
import app.common.StyleableIds
import app.dispatch6.MultiKeyListener
import inapp.view.InputFocusListener
import inputfield.DefaultTextWatcher
import kotlinx.android.synthetic.main.default_text_input_view.view.*
import dorvivio.phim.tv.R

@SuppressLint("UseCompatLoadingForDrawables")
class DefaultTextInputView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    /**
     * Holds the input type read at construction. Assigning it later does not reconfigure the edit
     * text, because the type is applied only in init.
     */
    var mInputType: Int = InputType.TYPE_CLASS_TEXT
    var mHint: String? = null
    var mPlaceHolder: String? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.default_text_input_view, this, true)
        edtInput?.onFocusChangeListener = InputFocusListener(this)
        edtInput?.setOnKeyListener(MultiKeyListener(this))
        edtInput?.addTextChangedListener(DefaultTextWatcher(this))
        // Attributes are read by fixed index into StyleableIds.idsExtended, so every index below
        // must match that array's order. The array is recycled at the end of init.
        val a: TypedArray =
            context.theme.obtainStyledAttributes(attrs, StyleableIds.idsExtended, 0, 0)

        mInputType = a.getInteger(3, InputType.TYPE_CLASS_TEXT)
        mHint = a.getString(1)
        mPlaceHolder = a.getString(7)

        val maxLength = a.getInteger(2, -1)
        val isEnabled = a.getBoolean(5, true)
        val text = a.getString(0)
        val drawableEndID = a.getDrawable(6)
        edtInput?.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableEndID, null)

        if (!text.isNullOrEmpty()) {
            setText(text)
        }
        textInputLayout?.hint = mHint
        textInputLayout?.placeholderText = mPlaceHolder
        tvError?.text = ""
        textInputLayout?.let { setLayoutBackground(this, R.drawable.et_underline_selector, it) }
        edtInput?.inputType = mInputType
        edtInput?.isEnabled = isEnabled

        // The type must equal one of these values exactly. A phone type combined with extra flags,
        // for example, falls through to the else branch.
        when (mInputType) {
            InputType.TYPE_CLASS_PHONE -> {
                val filterArray = arrayOfNulls<InputFilter>(1)
                // Phone input is capped at 10 characters whatever the maxLength attribute says.
                filterArray[0] = InputFilter.LengthFilter(10)
                edtInput?.filters = filterArray
            }

            InputType.TYPE_TEXT_VARIATION_PASSWORD,
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD -> {
                textInputLayout?.setPasswordVisibilityToggleEnabled(true)
                textInputLayout?.setPasswordVisibilityToggleDrawable(resources.getDrawable(R.drawable.toggle_view_password))
            }

            else -> {
                // The default of -1, and also 0, leave the field with no length filter, while
                // maxLength 20 gives a 20-character cap. The password types never reach this
                // branch, so maxLength does not cap them.
                if (maxLength > 0) {
                    val filterArray = arrayOfNulls<InputFilter>(1)
                    filterArray[0] = InputFilter.LengthFilter(maxLength)
                    edtInput?.filters = filterArray
                }
            }
        }
        a.recycle()
    }

    fun findCachedView(findId: Int): View? = findViewById(findId)

    fun getInputTextView(): TextInputEditText = edtInput

    fun setEditTextOnClickListener(listener: OnClickListener) {
        edtInput?.setOnClickListener(listener)
    }

    /**
     * Turns the editable content into a String through a string template.
     */
    fun getText() = "${getInputTextView().text}"

    fun setText(inputText: CharSequence) {
        edtInput?.setText(inputText)
    }

    companion object {
        const val NO_FLAG = 0
    }
}
