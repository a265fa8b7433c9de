/*
 * Reads and writes token data through the repository that StorageProvider returns for the context
 * and SDK instance, fetched again on every access rather than held; status comes from preferences
 * and deviceId from the stored identifiers.
 */
package app.token

import android.content.Context
import model.SdkInstance
import model.TokenState
import storage.StorageProvider

/**
 * Token store backed by the repository of the given context and SDK instance.
 */
class ContextTokenStore(
    val context: Context,
    val sdkInstance: SdkInstance
) : TokenStore {

    override val status: TokenState
        get() = StorageProvider.getRepository(context, sdkInstance).preferences.getTokenState()

    override fun saveToken(token: String) {
        StorageProvider.getRepository(context, sdkInstance).preferences.putString(
            "registration_id",
            token
        )
    }

    override val deviceId: String
        get() = (StorageProvider.getRepository(context, sdkInstance).getIdentifiers()).deviceId
}
