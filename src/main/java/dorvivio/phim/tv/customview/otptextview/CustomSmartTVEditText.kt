package dorvivio.phim.tv.customview.otptextview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import app.otp.SmartTvOtpCallback
import app.otp.SmartTvOtpTextWatcher
import dorvivio.phim.tv.R
import dorvivio.phim.tv.customview.editext.BlockedSelectionEditText

/**
 * Custom ô nhập cho smart TV
 */
class CustomSmartTVEditText(context: Context, attributeSet: AttributeSet?) :
    LinearLayout(context, attributeSet) {
    // Variables
    var digitCount: Int = 0
        private set
    var callback: SmartTvOtpCallback? = null
    var edtList = mutableListOf<AppCompatEditText>()
    var otp: String = ""

    init {
        // Attributes of the CustomOtpEditText styleable
        val a = context.obtainStyledAttributes(attributeSet, R.styleable.CustomOtpEditText)
        // Uses the same attribute array and indices as CustomOtpEditText, with 4 boxes by default
        // and none when the count is zero or less.
        digitCount = a.getInt(R.styleable.CustomOtpEditText_otpLength, 4)

        // Unlike CustomOtpEditText, no box requests focus here and inputType keeps the layout's
        // value.
        if (digitCount > 0) {
            // Preparing dimensions
            val defaultEditTextWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                51f,
                context.resources.displayMetrics
            ).toInt().toFloat()

            val defaultEditTextHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                62f,
                context.resources.displayMetrics
            ).toInt().toFloat()

            val defaultEditTextMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4f,
                context.resources.displayMetrics
            ).toInt().toFloat()

            val editTextWidth =
                a.getDimension(R.styleable.CustomOtpEditText_otpBoxWidth, defaultEditTextWidth)
            val editTextHeight =
                a.getDimension(R.styleable.CustomOtpEditText_otpBoxHeight, defaultEditTextHeight)
            val editTextMargin =
                a.getDimension(R.styleable.CustomOtpEditText_otpBoxMargin, defaultEditTextMargin)

            // Preparing edit text
            repeat(digitCount) {
                // Inflate edit text view
                val editText =
                    LayoutInflater.from(context).inflate(R.layout.item_otp_smart_tv, this, false)

                // The root of item_otp_smart_tv must be a BlockedSelectionEditText, otherwise this
                // cast throws. That keeps each box's cursor after its text.
                editText as BlockedSelectionEditText

                // Setting listener for edit text change
                editText.addTextChangedListener(SmartTvOtpTextWatcher(this, editText))
                // Setting listener for edit text key event: DEL in an empty box sets it empty
                // again, so its watcher moves focus back; the key still goes on to the box.
                editText.setOnKeyListener { _, keyCode, event ->
                    if (keyCode == KeyEvent.KEYCODE_DEL && event?.action == KeyEvent.ACTION_DOWN && editText.text?.isEmpty() == true) {
                        editText.setText("")
                    }
                    false
                }

                // Not null, because inflate received this layout as parent.
                val layoutParams = editText.layoutParams as LayoutParams
                // Setting edit text height and width
                layoutParams.width = editTextWidth.toInt()
                layoutParams.height = editTextHeight.toInt()
                // Setting edit text margin
                layoutParams.setMargins(editTextMargin.toInt(), 0, editTextMargin.toInt(), 0)
                // Adding edit text
                addView(editText)
                // Setting data to list
                edtList.add(editText)
            }
        }
        // Recycled only after every attribute above has been read.
        a.recycle()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
