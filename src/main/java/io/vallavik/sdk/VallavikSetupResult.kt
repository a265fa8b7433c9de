/*
 * Models a setup outcome as either a Success holding data or an Error holding a message.
 */
package io.vallavik.sdk

import androidx.annotation.Keep

@Keep
public sealed class VallavikSetupResult<out R> {
    @Keep
    public data class Success<out T>(public val data: T) : VallavikSetupResult<T>()

    /**
     * Because R is covariant and Error extends VallavikSetupResult<Nothing>, one Error value fits
     * any result type.
     */
    @Keep
    public data class Error(public val error: String) : VallavikSetupResult<Nothing>()
}
