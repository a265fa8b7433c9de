package app.token

import model.TokenState

/**
 * Forwards every call to the supplied token store.
 */
class DelegatingTokenStore(val delegate: TokenStore) : TokenStore {
    /**
     * Read through on every access, so changes in the delegate always show.
     */
    override val status: TokenState get() = delegate.status

    override fun saveToken(token: String) {
        delegate.saveToken(token)
    }

    override val deviceId: String get() = delegate.deviceId
}
