/*
 * Keeps the lucky-number field formatted with dots as thousands separators and gates the send
 * button. After each edit, btnSend is enabled only for non-empty text and the digits are
 * reformatted. When the value passes the Int limit, tvError is shown and btnSend is disabled.
 */
package submenu

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.ui.hide as animateHiding
import app.ui.show as animateShowing
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import java.util.regex.Pattern
import dorvivio.phim.tv.R

internal class LuckyNumberWatcher(private val view: View) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        view.findViewById<Button>(R.id.btnSend)?.let {
            it.isEnabled = view.findViewById<EditText>(R.id.edtLuckyNumber)?.text?.isNotEmpty() == true
        }
        val editText = view.findViewById<EditText>(R.id.edtLuckyNumber)
        // The listener is taken off while the text is rewritten, because setText would call
        // afterTextChanged again; it is put back after the try, on success or failure.
        editText?.removeTextChangedListener(this@LuckyNumberWatcher)
        try {

            val cleanString = editable?.toString()?.replace(".", "")

            val formatter = NumberFormat.getInstance(Locale.ENGLISH) as DecimalFormat
            formatter.applyPattern("#,###,###,###,###")
            // For example, "1.2345" loses its dot to "12345", formats as "12,345" and ends as
            // "12.345". Empty or non-digit text makes toLong throw NumberFormatException, an
            // IllegalArgumentException, so the catch leaves that text untouched.
            val formattedString = formatter.format(cleanString?.toLong())

            val pat = Pattern.compile(",")
            val mat = pat.matcher(formattedString)

            val convertedString = mat.replaceAll(".")

            // Values above Int.MAX_VALUE are rejected
            if ((cleanString?.toLong() ?: 0L) > 2147483647) {
                view.findViewById<TextView>(R.id.tvError)?.animateShowing()
                view.findViewById<Button>(R.id.btnSend)?.let {
                    it.isEnabled = false
                }
            } else {
                view.findViewById<TextView>(R.id.tvError)?.animateHiding()
            }

            editText?.setText(convertedString)
            // The cursor moves to the end because the rewritten text can differ in length.
            editText?.let { it.setSelection(it.text.length) }

        } catch (nfe: IllegalArgumentException) {
            nfe.printStackTrace()
        }
        editText?.addTextChangedListener(this@LuckyNumberWatcher)

    }

    override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {

    }

    override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {
    }


}
