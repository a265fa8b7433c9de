/*
 * Reads the JSON object stored under a normalized carrier key and deserializes it with Gson into
 * MessageSyntax; empty input, a missing key or any parse failure yields null.
 */
package app.mapping

import com.google.gson.Gson
import org.json.JSONObject
import dorvivio.phim.tv.shared.models.mobile_kplus.MessageSyntax

fun parseSyntax(provider: String, json: String?): MessageSyntax? {
    if (json.isNullOrEmpty()) return null
    return try {
        val root = JSONObject(json)
        val key = normalizeProvider(provider)
        if (root.has(key)) {
            Gson().fromJson(root.getJSONObject(key).toString(), MessageSyntax::class.java)
        } else null
    } catch (e: Exception) {
        null
    }
}

/**
 * Checks run in order and ignore case; unmatched keys are returned unchanged.
 */
fun normalizeProvider(providerKey: String): String = when {
    providerKey.equals("vinaphone", true) ||
            providerKey.contains("vnpt", true) -> "vina"

    providerKey.contains("mobifone", true) -> "mobifone"

    providerKey.contains("viettel", true) -> "viettel"

    else -> providerKey
}
