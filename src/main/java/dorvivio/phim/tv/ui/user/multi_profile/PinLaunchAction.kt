/*
 * Starts a PinDelayCoroutine with zero delay for the given box index on the fragment's
 * lifecycleScope, so it is cancelled when the fragment is destroyed.
 */
package dorvivio.phim.tv.ui.user.multi_profile

import androidx.lifecycle.lifecycleScope
import app.multiprofile.callbacks.PinDelayCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PinLaunchAction(private val fragment: InputPinFragment, private val pinIndex: Int) : () -> Unit {
    override fun invoke() {
        fragment.lifecycleScope.launch(Dispatchers.Main) { PinDelayCoroutine(0L, pinIndex, fragment).launchDelay(this) }
    }
}
