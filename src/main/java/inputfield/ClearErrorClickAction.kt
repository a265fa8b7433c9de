/*
 * Wraps the input's onClick callback as a plain zero-argument function.
 */
package inputfield

import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput

class ClearErrorClickAction constructor(val input: CustomInput): Function0<Unit> {
    override fun invoke() {
        input.onClick.invoke()
    }
}
