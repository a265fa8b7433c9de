package app.crypto

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import dorvivio.phim.tv.R
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.security.SecureRandom

/**
 * Biometric sign-in of a screen: the system's biometric prompt guards the AES encryption of the
 * account's password (CipherSource/CipherConsumer), which is kept for the next sign-in.
 */
class Authenticator(private val context: Context, fragment: Fragment) {

    private val biometricManager = BiometricManager.from(context)

    private var authenticated = false

    private var pending: SingleEmitter<String>? = null

    private val prompt = BiometricPrompt(fragment, ContextCompat.getMainExecutor(context),
        object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                authenticated = true
                pending?.onSuccess("")
                pending = null
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                authenticated = false
                pending?.tryOnError(Throwable(errString.toString()))
                pending = null
            }
        })

    /** AES key and IV of this install (16 characters each), made once and kept in its preferences. */
    @JvmField
    val key: String = secret("key")

    @JvmField
    val iv: String = secret("iv")

    /** The device has biometrics set up that the app may use. */
    fun isAvailable(): Boolean =
        biometricManager.canAuthenticate(BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS

    /** The device can read biometrics, but none are enrolled yet: the system settings set them up. */
    fun isSetupRequired(): Boolean =
        biometricManager.canAuthenticate(BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED

    fun isEnrolled(): Boolean = isSetupRequired()

    /** The user passed the last biometric prompt. */
    fun isAuthenticated(): Boolean = authenticated

    /** Shows the biometric prompt; succeeds when the user passes it, fails when it is cancelled or fails. */
    fun prepare(): Single<String> = Single.create { emitter ->
        pending = emitter
        prompt.authenticate(
            BiometricPrompt.PromptInfo.Builder()
                .setTitle(context.getString(R.string.biometric_prompt_title))
                .setNegativeButtonText(context.getString(R.string.biometric_prompt_cancel))
                .setAllowedAuthenticators(BIOMETRIC_STRONG)
                .build()
        )
    }

    /** The biometric prompt, as the settings screen asks for it before turning biometric sign-in off. */
    fun fetchResult(): Single<String> = prepare()

    /** After the prompt, the password encrypted (Base64) for keeping. */
    fun encrypt(password: String): Single<String> =
        Single.create<Any>(CipherSource(this, password, 1)).cast(String::class.java)

    /** After the prompt, the kept password decrypted, to sign in with. */
    fun requestLogin(encryptedPassword: String): Single<String> =
        Single.create<Any>(CipherSource(this, encryptedPassword, 0)).cast(String::class.java)

    private fun secret(name: String): String {
        val prefs = context.getSharedPreferences("biometric_cipher", Context.MODE_PRIVATE)
        prefs.getString(name, null)?.let { return it }
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        val random = SecureRandom()
        val value = String(CharArray(16) { chars[random.nextInt(chars.length)] })
        prefs.edit().putString(name, value).apply()
        return value
    }
}
