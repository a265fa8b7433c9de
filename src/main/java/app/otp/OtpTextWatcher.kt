/*
 * Keeps one digit box of a CustomOtpEditText in step with its siblings. Each box has its own
 * watcher, which finds its place by indexOf in edtList. A second character is split into the next
 * empty box, focus moves forward after input and back after deletion, and every change rebuilds
 * the code from all boxes and reports it to the view's callback.
 */
package app.otp

import android.text.Editable
import android.text.TextWatcher

import androidx.appcompat.widget.AppCompatEditText

import dorvivio.phim.tv.customview.otptextview.CustomOtpEditText

class OtpTextWatcher(private val otpView: CustomOtpEditText, private val editText: AppCompatEditText) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s != null) {
            // A box holding two characters spreads them over this box and the next empty one
            if (s.length == 2) {
                // With box 1 holding "3" and "7" appended, s is "37", and an empty box 2 gives "3"
                // and "7". A filled next box, or the last box, keeps only s[before], which for a
                // plain append (before 0) is the "3" already there.
                val index = otpView.edtList.indexOf(editText)
                if (index != otpView.digitCount - 1) {
                    if ((otpView.edtList.getOrNull(index + 1))?.text.isNullOrEmpty()) {
                        editText.setText(s.getOrNull(0).toString())
                        otpView.edtList.getOrNull(index + 1)?.setText(s.getOrNull(1).toString())
                    } else {
                        if (before < s.length) {
                            editText.setText(s.getOrNull(before).toString())
                        }
                    }
                } else {
                    if (before < s.length) {
                        editText.setText(s.getOrNull(before).toString())
                    }
                }
            }
        }
    }

    override fun afterTextChanged(editable: Editable?) {
        if (editable != null) {
            val index = otpView.edtList.indexOf(editText)
            if (editable.length == 2) {
                return
            } else if (editable.length == 1) {
                if (index != otpView.digitCount - 1) {
                    if ((otpView.edtList.getOrNull(index + 1))?.text.isNullOrEmpty()) {
                        otpView.edtList.getOrNull(index + 1)?.requestFocus()
                    }
                }
            }
            else if (editable.isEmpty()) {
                if (index != 0) {
                    otpView.edtList.getOrNull(index - 1)?.requestFocus()
                }
            }

            editText.text?.length?.let { editText.setSelection(it) }
        }

        otpView.otp = ""
        otpView.edtList.forEach { otpView.otp += it.text.toString() }
        // Example: four boxes holding 1, 2, empty and 4 join to "124", so onCodeIncomplete fires.
        if (otpView.otp.length == otpView.digitCount) {
            otpView.callback?.onCodeEntered(otpView.otp)
        } else {
            otpView.callback?.onCodeIncomplete()
        }
    }
}
