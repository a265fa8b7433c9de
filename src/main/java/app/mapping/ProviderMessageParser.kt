package app.mapping

import com.google.gson.Gson
import gn.i_2
import gn.m_2
import org.json.JSONObject
import dorvivio.phim.tv.shared.models.mobile_kplus.MessageSyntax

/**
 * Null or empty JSON, a missing provider key and any parse failure all return null alike.
 */
fun parseSyntax(provider: String, json: String?): MessageSyntax? {
    if (json.isNullOrEmpty()) return null
    return try {
        val root = JSONObject(json)
        // The lookup uses the normalized name, so "vinaphone" and "vnpt" both read the "vina"
        // entry; unmatched names are used unchanged.
        val key = normalizeProvider(provider)
        if (root.has(key)) {
            Gson().fromJson(root.getJSONObject(key).toString(), MessageSyntax::class.java)
        } else null
    } catch (e: Exception) {
        null
    }
}

fun normalizeProvider(providerKey: String): String = when {
    i_2.F(providerKey, "vinaphone", true) ||
            m_2.Q(providerKey, "vnpt", true) -> "vina"

    m_2.Q(providerKey, "mobifone", true) -> "mobifone"

    m_2.Q(providerKey, "viettel", true) -> "viettel"

    else -> providerKey
}
