package auth

import androidx.biometric.BiometricPrompt
import io.reactivex.SingleEmitter

/** Hands the prompt's outcome to [emitter]: the result on success, an error otherwise. */
class BiometricAuthCallback(private val emitter: SingleEmitter<Any?>) : BiometricPrompt.AuthenticationCallback() {
    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        emitter.onSuccess(result)
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        emitter.tryOnError(IllegalStateException(errString.toString()))
    }
}
