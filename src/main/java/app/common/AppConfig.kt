/*
 * A process-wide singleton holds a JSON config object. get reads values from it as strings once
 * initialize has set it.
 */
package app.common

import org.json.JSONException
import org.json.JSONObject

enum class AppConfig {
	INSTANCE;

	private var configs: JSONObject? = null

	private val defaultConfigs: JSONObject
		get() {
			return JSONObject(
				"""
				{
				  "ENV": "",
				  "QNET": "https://api.msky.vn/",
				  "QNET_OPERATOR_ID": "7",
				  "DRMTODAY_ENV": "https://drm-license.example",
				  "SIGMA_DRM_ENV": "https://license-staging.sigmadrm.com/license/verify/widevine",
				  "GOOGLE_SERVER_ID": "YOUR_GOOGLE_SERVER_CLIENT_ID",
				  "MOENGAGE_KEY": "YOUR_MOENGAGE_APP_ID"
				}
				""".trimIndent()
			)
		}

	/**
	 * Returns an empty string before initialize, for a missing key, or when getString throws.
	 */
	operator fun get(key: String): String {
		var result = ""

		if (configs != null) {
			if (configs!!.has(key)) {
				try {
					result = configs!!.getString(key)
				} catch (e: JSONException) {
					// nothing to do here
				}
			}
		}

		return result
	}

	/**
	 * A null argument installs a fresh copy of the built-in defaults. Each call replaces the
	 * previous object.
	 */
	fun initialize(customConfigs: JSONObject?) {
		configs = customConfigs ?: defaultConfigs
	}
}
