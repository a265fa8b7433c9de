package io.vallavik.sdk.analytics

import android.content.Context
import java.util.UUID

/**
 * The ad network's traits of this install: an anonymous id, made once per container
 * configuration and kept in the app's preferences.
 */
class Traits private constructor(private val anonymousId: String) {
    fun anonymousId(): String = anonymousId

    class Builder(private val context: Context, private val configurationID: String) {
        fun build(): Traits {
            val prefs = context.getSharedPreferences("vallavik-traits-$configurationID", Context.MODE_PRIVATE)
            val id = prefs.getString(KEY_ANONYMOUS_ID, null)
                ?: UUID.randomUUID().toString().also { prefs.edit().putString(KEY_ANONYMOUS_ID, it).apply() }
            return Traits(id)
        }
    }

    private companion object {
        const val KEY_ANONYMOUS_ID = "anonymousId"
    }
}
