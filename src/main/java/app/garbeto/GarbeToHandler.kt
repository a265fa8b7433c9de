/*
 * Declares what a reflectively loaded template module provides: whether a parsed message's
 * template is supported, handling of a dismissed notification, building alert options (a null
 * result is allowed), and logout handling. Each call receives the context and SDK instance.
 */
package app.garbeto

import android.content.Context
import android.os.Bundle
import app.notification.AlertOptions
import app.notification.NotificationContext
import app.push.ParsedMessage
import app.sdk.SdkInstance

/**
 * GarbeToManager loads the implementation reflectively, so it needs a public no-argument
 * constructor.
 */
interface GarbeToHandler {
    fun isTemplateSupported(context: Context, parsedMessage: ParsedMessage, sdkInstance: SdkInstance): Boolean

    fun onNotificationDismissed(context: Context, payload: Bundle, sdkInstance: SdkInstance)

    fun buildTemplate(context: Context, notificationContext: NotificationContext, sdkInstance: SdkInstance): AlertOptions?

    fun onLogout(context: Context, sdkInstance: SdkInstance)
}
