/*
 * Loads the raw resource named configs as JSON once, at construction, and falls back to built-in
 * defaults on any failure. Values are then served by key through ConfigSource.
 */
package app.common

import android.content.Context
import java.io.BufferedReader
import java.io.InputStreamReader
import org.json.JSONException
import org.json.JSONObject

class RawConfigSource(context: Context) : ConfigSource {

	private val configs: JSONObject

	init {
		configs = try {
			// If the resource is absent, the id is 0, which makes openRawResource throw and
			// selects the defaults below.
			val resourceId = context.resources.getIdentifier("configs", "raw", context.packageName)
			val inputStream = context.resources.openRawResource(resourceId)
			val jsonContent = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8)).use { it.readText() }
			JSONObject(jsonContent)
		} catch (e: Exception) {
			JSONObject( /*language=json*/
				"""
				{
				  "ENV": "",
				  "QNET": "https://api.msky.vn/",
				  "QNET_OPERATOR_ID": "7",
				  "DRMTODAY_ENV": "https://drm-license.example",
				  "GOOGLE_SERVER_ID": "YOUR_GOOGLE_SERVER_CLIENT_ID",
				  "MOENGAGE_KEY": "YOUR_MOENGAGE_APP_ID"
				}
				""".trimIndent()
			)
		}
	}

	/**
	 * A missing key and a failed getString call both give an empty string.
	 */
	override fun get(key: String): String {
		return if (configs.has(key)) {
			try {
				configs.getString(key)
			} catch (ex: JSONException) {
				""
			}
		} else {
			""
		}
	}
}
