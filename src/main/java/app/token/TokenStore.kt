package app.token

import model.TokenState

/**
 * Reads and stores token related values.
 */
interface TokenStore {
    /**
     * Returns the token state.
     */
    val status: TokenState

    /**
     * Saves the given token.
     */
    fun saveToken(token: String)

    /** Returns the device id */
    val deviceId: String
}
