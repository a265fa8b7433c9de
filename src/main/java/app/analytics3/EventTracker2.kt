package app.analytics3

import android.content.Context

import app.common.ConfigSource
import app.dispatch2.CallbackDispatcher
import app.logging.LogCallbackOnError
import app.push.PushMessageHelper
import app.ribbon.RibbonPresenter
import app.util.MapUtils

import io.sentry.android.core.AndroidLogger
import io.sentry.android.core.SentryAndroid

import dorvivio.phim.tv.shared.models.event.UserProperties

/**
 * SentryAndroid is set up on construction with this tracker passed to CallbackDispatcher, so every
 * new instance runs the set-up again.
 */
class EventTracker2(context: Context, val callback: ConfigSource) {
    init {
        SentryAndroid.init(
            context,
            AndroidLogger(),
            CallbackDispatcher(this)
        )
    }

    private var deviceId = ""

	fun trackEvent(
        title: String,
        params: HashMap<String, Any>?,
        times: HashMap<String, Any>?
    ) {
		// Events are not sent inline. They are wrapped in LogCallbackOnError and passed to
		// RibbonPresenter.
		RibbonPresenter.getInstance().execute(
			LogCallbackOnError(
				params,
				this,
				title,
				times
			)
		)
    }

	fun updateUserProperties(userProperties: UserProperties?) {
        if (userProperties != null) {
            // Only String values are used. A missing or non-String mobile, name or email is left
            // out.
            val mobile = userProperties.params["mobile"]
            val name = userProperties.params["name"]
            val email = userProperties.params["email"]
	          RibbonPresenter.submit(
                PushMessageHelper().apply {
	                this.id = userProperties.id
                    if (email is String) {
                        this.email = email
                    }
                    if (name is String) {
                        this.name = name
                    }
                    this.deviceId = this@EventTracker2.deviceId
	                val params = hashMapOf<String, Any>()
                    // mobile goes into extras rather than a field of its own.
                    if (mobile is String) {
                        params["mobile"] = mobile
                    }
                    this.extras = MapUtils.copy(params)
                }
            )
        } else {
	          // Null properties send a fixed "anonymousUser" id and set no other fields.
	          val helper = PushMessageHelper()
	          helper.id = "anonymousUser"
	          RibbonPresenter.submit(helper)
        }
    }
}
