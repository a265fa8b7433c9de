package auth

import androidx.biometric.BiometricManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.Executor

/** The activity and main-thread executor a biometric prompt runs on. */
class BiometricHelper(val activity: FragmentActivity) {
    val executor: Executor = ContextCompat.getMainExecutor(activity)

    /** True when a strong biometric is enrolled and usable. */
    fun isAvailable(): Boolean =
        BiometricManager.from(activity).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) ==
            BiometricManager.BIOMETRIC_SUCCESS
}
