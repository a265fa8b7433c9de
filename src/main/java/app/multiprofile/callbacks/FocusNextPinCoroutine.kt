/*
 * After 50 ms, focuses the PIN field after pos, or hands off through onNextPinComponent.
 */
package app.multiprofile.callbacks

import androidx.appcompat.widget.AppCompatEditText
import kotlinx.coroutines.delay
import dorvivio.phim.tv.ui.user.multi_profile.InputPinWidget

suspend fun InputPinWidget.FocusNextPinCoroutine(pos: Int){
    delay(50)
    // With lastIndex 3, pos 2 focuses index 3, while pos 3 calls onNextPinComponent.
    if (pos < pinEditTexts.lastIndex){
        (pinEditTexts[pos+1] as AppCompatEditText).requestFocus()
    } else{
        this.onNextPinComponent()
    }
}
