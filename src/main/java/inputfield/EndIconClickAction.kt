/*
 * Forwards a click to the input's onClick callback as a zero-argument function.
 */
package inputfield

import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput

class EndIconClickAction constructor(val input: CustomInput) : Function0<Unit> {
    override fun invoke() {
        input.onClick.invoke()
    }
}
