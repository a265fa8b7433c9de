/*
 * Builds a compound text field by inflating a layout that holds a TextInputLayout, an edit text,
 * an error label and two mask views, then configuring them once from the ciInputType attribute.
 * The init block attaches focus, key and text watchers, reads the hint and placeholder, and picks
 * icons, filters and mask behaviour for the phone, password, confirm-password, date and gender
 * types. After that, callers drive the view through setters for the error and capslock warning,
 * which share the tvError label and the layout background, and through accessors for the text and
 * hint. Every child lookup goes through findCachedView, which memoises views by id in viewCache.
 */
package dorvivio.phim.tv.shared.ui.mobile.textinputlayout

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat.getColor
import androidx.core.content.ContextCompat.getDrawable
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.dispatch6.MultiKeyListener
import inapp.view.InputFocusListener
import inputfield.CharFilter
import inputfield.CustomInputWatcher
import java.util.Locale
import app.ui.TextChangedListener
import dorvivio.phim.tv.R
import app.ui.show
import app.ui.setOnDebouncedClickListener

@SuppressLint("UseCompatLoadingForDrawables")
class CustomInput(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {

    // cache of looked-up child views, filled before init uses it
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Raw ciInputType value. After init, only setError reads it, to skip the background change for
     * gender fields. Changing it through mInputType does not re-run the configuration done in
     * init.
     */
    private var inputType: Int? = null

    /**
     * Invoked on a debounced tap of vMask, which is wired only for the date and gender types. It
     * defaults to a no-op.
     */
    var onClick: () -> Unit = {}

    init {
        // attachToRoot is true, so the inflated children become children of this layout. It must
        // run before any findCachedView call, or every lookup returns null.
        LayoutInflater.from(context).inflate(R.layout.input_custom, this, true)

        findCachedView<TextInputEditText>(R.id.edtInput)?.setOnFocusChangeListener(InputFocusListener(this))
        findCachedView<TextInputEditText>(R.id.edtInput)?.setOnKeyListener(MultiKeyListener(this))
        findCachedView<TextInputEditText>(R.id.edtInput)?.addTextChangedListener(CustomInputWatcher(this))
        val a: TypedArray =
            context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomInput, 0, 0)


        // The default 0 equals TYPE_PHONE_NUMBER, so a CustomInput declared without ciInputType is
        // configured as a phone field.
        inputType = a.getInteger(R.styleable.CustomInput_ciInputType, DEFAULT_INPUT_TYPE)


        val mHint = a.getString(R.styleable.CustomInput_ciHint)
        val mPlaceHolder = a.getString(R.styleable.CustomInput_ciPlaceholder)
        findCachedView<TextInputLayout>(R.id.textInputLayout)?.setHint(mHint)
        findCachedView<TextInputLayout>(R.id.textInputLayout)?.setPlaceholderText(mPlaceHolder)
        // Starts with an empty error label, so textError is empty and hasWarningCapslock is false
        // until a setter writes to tvError.
        findCachedView<TextView>(R.id.tvError)?.setText("")
        //set selector
        findCachedView<TextInputLayout>(R.id.textInputLayout)?.background =
            resources.getDrawable(R.drawable.et_underline_selector)


        when (inputType) {
            CustomInputType.TYPE_PHONE_NUMBER -> {
                // The !! makes construction throw if the layout lacks edtInput.
                findCachedView<TextInputEditText>(R.id.edtInput)!!.setInputType(InputType.TYPE_CLASS_PHONE)
                findCachedView<TextInputLayout>(R.id.textInputLayout)?.setStartIconDrawable(
                    resources.getDrawable(
                        R.drawable.ic_input_phone
                    )
                )
                // Caps the field at 10 characters: typing an 11th digit is rejected, and a pasted
                // 14-digit string is cut to its first 10.
                val filters: Array<InputFilter> = arrayOf<InputFilter>(
                    LengthFilter(
                        10
                    )
                )
                findCachedView<TextInputEditText>(R.id.edtInput)?.setFilters(filters)

                // setInputType installs its own key listener, so this digit-only listener has to
                // be set after it or it would be replaced.
                findCachedView<TextInputEditText>(R.id.edtInput)!!.keyListener = DigitsKeyListener.getInstance("0123456789")


            }
            CustomInputType.TYPE_PASSWORD -> {
                findCachedView<TextInputEditText>(R.id.edtInput)?.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                findCachedView<TextInputLayout>(R.id.textInputLayout)?.setStartIconDrawable(
                    resources.getDrawable(
                        R.drawable.ic_input_password
                    )
                )
                findCachedView<TextInputLayout>(R.id.textInputLayout)?.setPasswordVisibilityToggleEnabled(true)

                findCachedView<TextInputLayout>(R.id.textInputLayout)?.setPasswordVisibilityToggleDrawable(
                    resources.getDrawable(R.drawable.toggle_view_password)
                )

                // Filters run in array order, so the 20-character cap applies before
                // CharFilter.customInputFilter sees the text.
                findCachedView<TextInputEditText>(R.id.edtInput)?.setFilters(arrayOf(LengthFilter(20), CharFilter.customInputFilter))


            }
            // Configured the same way as TYPE_PASSWORD. The two types differ only in the inputType
            // value kept for later checks.
            CustomInputType.TYPE_CONFIRM_PASSWORD -> {
                findCachedView<TextInputEditText>(R.id.edtInput)?.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)

                findCachedView<TextInputLayout>(R.id.textInputLayout)?.setStartIconDrawable(
                    resources.getDrawable(
                        R.drawable.ic_input_password
                    )
                )
                findCachedView<TextInputLayout>(R.id.textInputLayout)?.setPasswordVisibilityToggleEnabled(true)
                findCachedView<TextInputLayout>(R.id.textInputLayout)?.setPasswordVisibilityToggleDrawable(resources.getDrawable(R.drawable.toggle_view_password))

                findCachedView<TextInputEditText>(R.id.edtInput)?.setFilters(arrayOf(LengthFilter(20), CharFilter.customInputFilter))
            }

            CustomInputType.TYPE_START_DATE_TIME -> {
                // Disabling the layout stops direct editing. The vMask view shown below takes the
                // taps and forwards them to onClick.
                findCachedView<TextInputLayout>(R.id.textInputLayout)?.isEnabled = false
                findCachedView<TextInputLayout>(R.id.textInputLayout)?.startIconDrawable =
                    resources.getDrawable(R.drawable.ic_calendar_v2)

                //show mask view
                findCachedView<View>(R.id.vMask)?.show()
                // onClick is read when the mask is tapped, not captured here, so assigning onClick
                // after construction still takes effect.
                findCachedView<View>(R.id.vMask)?.setOnDebouncedClickListener {
                    onClick()
                }

            }
            CustomInputType.TYPE_GENDER -> {
                findCachedView<AppCompatTextView>(R.id.tvMask)?.show()
                findCachedView<TextInputLayout>(R.id.textInputLayout)?.isEnabled = false
                findCachedView<TextInputLayout>(R.id.textInputLayout)?.setBackground(getDrawable(context, R.drawable.bg_transparent))
                // Transparent text hides the edit text's value, so the visible content comes from
                // tvMask, shown above.
                findCachedView<TextInputEditText>(R.id.edtInput)?.setTextColor(Color.TRANSPARENT)
                findCachedView<TextInputLayout>(R.id.textInputLayout)?.startIconDrawable =
                    resources.getDrawable(R.drawable.ic_gender_v2)

                //show mask view
                findCachedView<View>(R.id.vMask)?.show()
                findCachedView<View>(R.id.vMask)?.setOnDebouncedClickListener {
                    onClick()
                }

            }
        }
        // Returns the TypedArray to the pool. It must come after the last attribute read, because
        // reading a recycled array is not allowed.
        a.recycle()
    }

    /**
     * color is a color resource id, resolved through ContextCompat.getColor. Passing an ARGB value
     * such as Color.RED would be looked up as an id.
     */
    fun setHintColor(color: Int) {
        inputLayout?.defaultHintTextColor = ColorStateList.valueOf(
            getColor(
                context,
                color
            )
        )
    }


    fun setInputTextView(text: String) {
        findCachedView<TextInputEditText>(R.id.edtInput)?.setText(text)
    }

    val inputTextView: TextInputEditText
        get() {
            return findCachedView<TextInputEditText>(R.id.edtInput)!!
        }
    val textViewMask: AppCompatTextView?
        get() {
            return findCachedView(R.id.tvMask)
        }
    val error: TextView?
        get() {
            return findCachedView(R.id.tvError)
        }

    /**
     * Each call adds another watcher alongside the CustomInputWatcher attached in init; earlier
     * callbacks are never removed here.
     */
    fun addTextChangedCallback(callback: (editable: Editable?) -> Unit) {
        findCachedView<TextInputEditText>(R.id.edtInput)?.addTextChangedListener(TextChangeCallbackWatcher(callback))
    }


    /**
     * A null or empty message clears the label and restores the normal underline selector. Any
     * other text is shown and switches to the error underline. The label colour is set to
     * input_error in both cases.
     */
    fun setError(message: String?) {

        findCachedView<TextView>(R.id.tvError)?.text = message ?: ""

        findCachedView<TextView>(R.id.tvError)?.setTextColor(resources.getColor(R.color.input_error))

        // Gender fields keep the transparent background set in init, so only the label changes for
        // them.
        if (inputType == CustomInputType.TYPE_GENDER) return

        findCachedView<TextInputLayout>(R.id.textInputLayout)?.setBackground(
            if (message == null || message.isEmpty()) {
                getDrawable(context, R.drawable.et_underline_selector)
            } else {
                getDrawable(context, R.drawable.et_underline_error)
            }
        )
    }



    val textError: String
        get() {
            return findCachedView<TextView>(R.id.tvError)?.text.toString()
        }

    /**
     * Overwrites any current error text with the capslock string in the warning colour. A later
     * setError call replaces both the text and the background.
     */
    fun showCapslockWarning() {
        findCachedView<TextView>(R.id.tvError)?.text = resources.getString(R.string.capslock)
        findCachedView<TextView>(R.id.tvError)?.setTextColor(
            getColor(
                context,
                R.color.input_warning
            )
        )
        findCachedView<TextInputLayout>(R.id.textInputLayout)?.setBackground(
            getDrawable(
                context,
                R.drawable.et_underline_warning
            )
        )
    }

    /**
     * Detected from the label text rather than a flag, so the result depends on the wording
     * written by showCapslockWarning and on no error message containing that word.
     */
    val hasWarningCapslock: Boolean
        get() {
            val errorMessage: String = findCachedView<TextView>(R.id.tvError)?.text.toString().lowercase(Locale.ROOT)
            return errorMessage.contains("capslock")
        }

    fun setDrawEndTvMask(mode: Int) {
        findCachedView<AppCompatTextView>(R.id.tvMask)?.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.ic_arrow_down,
            0
        )
    }

    var mInputType: Int?
        get() {
            return inputType
        }
        set(value) {
            inputType = value
        }

    var mHint: String?
        get() {
            return findCachedView<TextInputLayout>(R.id.textInputLayout)!!.hint?.toString()
        }
        set(value) {
            findCachedView<TextInputLayout>(R.id.textInputLayout)!!.hint = value
        }

    var mPlaceHolder: String?
        get() {
            return findCachedView<TextInputLayout>(R.id.textInputLayout)!!.placeholderText?.toString()
        }
        set(value) {
            findCachedView<TextInputLayout>(R.id.textInputLayout)!!.setPlaceholderText(value)
        }

    class TextChangeCallbackWatcher(private val callback: (editable: Editable?) -> Unit) :
        TextChangedListener {
        override fun afterTextChanged(editable: Editable?) {
            callback(editable)
        }
    }


    fun setColorPlaceHolder(stateList: ColorStateList) {
        findCachedView<TextInputLayout>(R.id.textInputLayout)?.setPlaceholderTextColor(stateList)
    }

    /**
     * A null selection puts the cursor at 0. A value beyond the text length makes
     * EditText.setSelection throw.
     */
    fun setSelection(selection: Int?) {
        findCachedView<TextInputEditText>(R.id.edtInput)?.setSelection(selection ?: 0)
    }


    val inputLayout: TextInputLayout?
        get() = findCachedView(R.id.textInputLayout)


    val text: String
        get() {
            return inputTextView.text.toString()
        }

    /**
     * Returns the view from viewCache if present; otherwise it calls findViewById and stores any
     * non-null result. The cast is unchecked, so a wrong type argument fails only where the result
     * is used as that type.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T? {
        // A null lookup is not cached, so a missing id is searched again on every call.
        return (viewCache[id] ?: findViewById<View>(id)?.also {
            viewCache[id] = it
        }) as T?
    }

    companion object {
        const val DEFAULT_INPUT_TYPE = 0
    }
}

/**
 * Integer values matched against ciInputType in the init block's when. A value outside 0 to 4
 * matches no branch and leaves the inflated layout unconfigured beyond the hint, placeholder and
 * underline.
 */
class CustomInputType {
    companion object {
        const val TYPE_PHONE_NUMBER = 0
        const val TYPE_PASSWORD = 1
        const val TYPE_CONFIRM_PASSWORD = 2
        const val TYPE_START_DATE_TIME = 3
        const val TYPE_GENDER = 4
    }
}
