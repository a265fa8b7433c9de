/*
 * Waits, clears the four PIN fields, then runs the callback, for use inside a coroutine.
 */
package app.multiprofile.callbacks

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import kotlinx.coroutines.delay
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.multi_profile.InputPinWidget

suspend fun InputPinWidget.ClearPinTextCoroutine(duration: Long, callback: () -> Unit){
    // delay takes milliseconds, and the fields keep their text until it ends.
    delay(duration)
    (findViewById<View>(R.id.etPin4) as AppCompatEditText?)?.performClick()
    (findViewById<View>(R.id.etPin4) as AppCompatEditText?)?.setText("")
    (findViewById<View>(R.id.etPin3) as AppCompatEditText?)?.setText("")
    (findViewById<View>(R.id.etPin2) as AppCompatEditText?)?.setText("")
    (findViewById<View>(R.id.etPin1) as AppCompatEditText?)?.setText("")
    callback()
}
