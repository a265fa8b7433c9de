/*
 * Smart-TV counterpart of OtpTextWatcher for a CustomSmartTVEditText built from
 * BlockedSelectionEditText boxes. It follows the same split, focus and rebuild-and-report flow
 * after each change. It differs in which characters survive a split and in backspace handling,
 * where an emptied middle box steps focus back only if the box after it is also empty.
 */
package app.otp

import android.text.Editable
import android.text.TextWatcher

import dorvivio.phim.tv.customview.editext.BlockedSelectionEditText
import dorvivio.phim.tv.customview.otptextview.CustomSmartTVEditText

class SmartTvOtpTextWatcher(private val smartOtpView: CustomSmartTVEditText, private val editText: BlockedSelectionEditText) : TextWatcher {
	override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

	override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
		if (s != null) {
			// A box holding two characters spreads them over this box and the next empty one
			if (s.length == 2) {
				val index = smartOtpView.edtList.indexOf(editText)
				if (index != smartOtpView.digitCount - 1) {
					val nextEditText = smartOtpView.edtList.getOrNull(index + 1)
					if (nextEditText?.text?.isEmpty() == true) {
						// The box keeps s[before] and the next box gets s[start], so appending "7"
						// to "3" (start 1, before 0) gives "3" and "7".
						editText.setText(s.getOrNull(before).toString())
						smartOtpView.edtList.getOrNull(index + 1)?.setText(s.getOrNull(start).toString())
					} else {
						editText.setText(s.getOrNull(before).toString())
					}
				} else {
					// In the last box only the first character survives, so a second key there is
					// dropped.
					editText.setText((if (s.isNotEmpty()) s[0] else "null").toString())
				}
			}
		}
	}

	override fun afterTextChanged(editable: Editable?) {
		if (editable != null) {
			val index = smartOtpView.edtList.indexOf(editText)
			if (editable.length == 2) {
				return
			} else if (editable.length == 1) {
				if (index != smartOtpView.digitCount - 1) {
					val nextEditText = smartOtpView.edtList[index + 1]
					if (nextEditText.text?.isEmpty() == true) {
						smartOtpView.edtList[index + 1].requestFocus()
					}
				}
			} else if (editable.isEmpty()) {
				if (index != 0) {
					// Example: clearing the middle of 1, 2, 3 leaves focus there because box 3
					// still holds a digit, while the last box always steps back.
					if (index != smartOtpView.edtList.lastIndex) {
						val nextEditText = smartOtpView.edtList[index + 1].text
						if (nextEditText?.isEmpty() == true) {
							smartOtpView.edtList[index - 1].requestFocus()
						}
					} else {
						smartOtpView.edtList[index - 1].requestFocus()
					}
				}
			}

			editText.text?.length?.let { editText.setSelection(it) }
		}

		smartOtpView.otp = ""
		smartOtpView.edtList.forEach { smartOtpView.otp += it.text.toString() }
		if (smartOtpView.otp.length == smartOtpView.digitCount) {
			smartOtpView.callback?.onCodeEntered(smartOtpView.otp)
		} else {
			smartOtpView.callback?.onCodeIncomplete()
		}
	}
}
