package support

import app.crypto.Authenticator
import app.prefs.AppPreferences
import app.tracking.FlowEventTracker
import app.tracking.OptionAdapter
import featureflags.FeatureFlag
import featureflags.isFeatureEnabled

/**
 * What the sign-in screens share besides the API: the preferences and the flow event tracker
 * (next/close/dialog events of the sign-in and sign-up flows).
 */
class AppStore(val preferenceStorage: AppPreferences) {
    val tracker: OptionAdapter = FlowEventTracker(preferenceStorage)

    val flowEventTracker: FlowEventTracker
        get() = tracker as FlowEventTracker

    /** Biometric sign-in is set up: a credential was saved for the account on this device. */
    fun isBiometricEnabled(): Boolean = preferenceStorage.biometricEncryptedCredential.isNotEmpty()

    /** Keeps the credential that the biometric key encrypted, for the next biometric sign-in. */
    fun saveEncryptedCredential(credential: String) {
        preferenceStorage.biometricEncryptedCredential = credential
    }

    fun clearEncryptedCredential() {
        preferenceStorage.biometricEncryptedCredential = ""
    }

    /** Biometric sign-in may be offered after this sign-in: the device can use it and none is kept yet. */
    fun shouldSuggestBiometric(authenticator: Authenticator): Boolean =
        isFeatureEnabled(FeatureFlag.AUTH_BIOMETRIC) && authenticator.isAvailable() && !isBiometricEnabled()

    fun canUseAuthenticator(authenticator: Authenticator): Boolean = shouldSuggestBiometric(authenticator)

    /** Forgets the biometric sign-in: the kept credential and/or the account it was bound to. */
    fun resetBiometric(clearCredential: Boolean, clearAccount: Boolean) {
        if (clearCredential) preferenceStorage.biometricEncryptedCredential = ""
        if (clearAccount) preferenceStorage.biometricData = ""
    }
}
