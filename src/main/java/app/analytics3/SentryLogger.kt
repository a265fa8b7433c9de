/*
 * Sends analytics events and the current user's identity to Sentry. Constructing an instance
 * initialises the Sentry Android SDK. trackEvent and updateUserProperties then reach Sentry only
 * through the static Sentry API, so they assume some instance has already been built. The user set
 * by updateUserProperties lives on Sentry's global scope, so it is attached to every later
 * captured message until it is replaced.
 */
package app.analytics3

import android.content.Context

import app.common.ConfigSource
import io.sentry.Sentry
import io.sentry.android.core.AndroidLogger
import io.sentry.android.core.SentryAndroid
import io.sentry.protocol.User

import dorvivio.phim.tv.shared.models.event.UserProperties

/**
 * SentryAndroid is set up on construction (environment from the config's "ENV" entry), so every
 * new instance runs the set-up again.
 */
class SentryLogger(context: Context, val configSource: ConfigSource) {
    init {
        SentryAndroid.init(
            context,
            AndroidLogger()
        ) { options ->
            options.setDebug(false)
            options.setDsn("https://PUBLIC_KEY@sentry.example/PROJECT_ID")
            // The ENV entry is read once during set-up, so a later change to it reaches Sentry
            // only through a new instance.
            options.setEnvironment(configSource.get("ENV"))
        }
    }

    private var deviceId = ""

	fun trackEvent(
        title: String,
        params: HashMap<String, Any>?,
        times: HashMap<String, Any>?
    ) {
		// The event is a message titled [title]; params go in as extras and times as tags.
		Sentry.captureMessage(title) { scope ->
			params?.forEach { (key, value) -> scope.setExtra(key, value.toString()) }
			times?.forEach { (key, value) -> scope.setTag(key, value.toString()) }
		}
    }

	fun updateUserProperties(userProperties: UserProperties?) {
        // A null argument installs a fixed anonymousUser id. Otherwise email, name and mobile are
        // copied only when their params value is a String, so {"name": 5, "email": "a@b"} sets the
        // email and leaves the name unset.
        if (userProperties != null) {
            val mobile = userProperties.params["mobile"]
            val name = userProperties.params["name"]
            val email = userProperties.params["email"]
	          Sentry.setUser(
                User().apply {
	                this.id = userProperties.id
                    if (email is String) {
                        this.email = email
                    }
                    if (name is String) {
                        this.name = name
                    }
	                val params = hashMapOf("device_id" to this@SentryLogger.deviceId)
                    if (mobile is String) {
                        params["mobile"] = mobile
                    }
                    this.data = HashMap(params)
                }
            )
        } else {
	          val helper = User()
	          helper.id = "anonymousUser"
	          Sentry.setUser(helper)
        }
    }
}
