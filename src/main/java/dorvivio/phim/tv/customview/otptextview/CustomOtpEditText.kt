package dorvivio.phim.tv.customview.otptextview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import app.otp.OtpCallback
import app.otp.OtpTextWatcher
import dorvivio.phim.tv.R

/**
 * Row of digitCount edit texts, one per OTP character, each inflated from item_otp.
 */
class CustomOtpEditText(context: Context, attributeSet: AttributeSet?) :
    LinearLayout(context, attributeSet) {
    // Variables
    var digitCount: Int = 0
        private set
    var callback: OtpCallback? = null
    var edtList = mutableListOf<AppCompatEditText>()
    var otp: String = ""

    init {
        // Attributes of the CustomOtpEditText styleable
        val a = context.obtainStyledAttributes(attributeSet, R.styleable.CustomOtpEditText)
        // Defaults to 4 boxes. A count of zero or less builds no boxes and leaves edtList empty.
        digitCount = a.getInt(R.styleable.CustomOtpEditText_otpLength, 4)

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
            val inputType = a.getInt(R.styleable.CustomOtpEditText_otpInputType, 1)

            // Preparing for edit text
            edtList.clear()
            // Preparing edit text
            repeat(digitCount) {
                // Inflate edit text view
                val editText = LayoutInflater.from(context).inflate(R.layout.item_otp, this, false)
                // Throws ClassCastException if the root of item_otp is not an AppCompatEditText.
                editText as AppCompatEditText

                editText.inputType = inputType
                // Setting listener for edit text change
                editText.addTextChangedListener(OtpTextWatcher(this, editText))
                // Setting listener for edit text key event: DEL in an empty box sets it empty
                // again, so its watcher moves focus back; the key still goes on to the box.
                editText.setOnKeyListener { _, keyCode, event ->
                    if (keyCode == KeyEvent.KEYCODE_DEL && event?.action == KeyEvent.ACTION_DOWN && editText.text?.isEmpty() == true) {
                        editText.setText("")
                    }
                    false
                }

                // Not null, because inflate was given this layout as parent with attachToRoot
                // false.
                val layoutParams = editText.layoutParams
                // Setting edit text height and width
                layoutParams.width = editTextWidth.toInt()
                layoutParams.height = editTextHeight.toInt()
                // Setting edit text margin
                (layoutParams as? LinearLayout.LayoutParams)?.setMargins(
                    editTextMargin.toInt(),
                    0,
                    editTextMargin.toInt(),
                    0
                )
                // Adding edit text
                addView(editText)
                // Setting data to list
                edtList.add(editText)
            }

            // Prepare at first view
            edtList[0].requestFocus()
        }
        // Recycled only after every attribute above has been read.
        a.recycle()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Focus is cleared before disabling so no disabled box keeps it. Enabling does not restore
     * focus.
     */
    fun setEnable(isEnable: Boolean) {
        try {
            edtList.forEach {
                if (!isEnable) {
                    it.clearFocus()
                }
                it.isEnabled = isEnable
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Xử lý tự động điền OTP nhận được từ tin nhắn
     *
     * @param otp: String
     */
    fun setOtpFromMessage(otp: String) {
        // Ignores codes whose length differs from digitCount, so partial or overlong codes never
        // fill the boxes.
        if (otp.length != digitCount) return

        this.otp = otp

        // Puts the i-th character in the i-th box. Each setText also triggers that box's text
        // watcher.
        repeat(digitCount) { count ->
            edtList[count].setText(otp[count].toString())
        }
    }
}
