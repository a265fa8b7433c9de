package app.garbeto

import android.content.Context
import android.os.Bundle
import app.logging.SdkLogger
import app.push.ParsedMessage
import app.sdk.SdkInstance
import com.moengage.richnotification.internal.RichNotificationHandlerImpl

object GarbeToManager {

    private var handler: GarbeToHandler? = null

    /**
     * The module is optional. Any Throwable, such as a missing class, leaves handler null, and
     * every call below then does nothing.
     */
    init {
        try {
            handler = RichNotificationHandlerImpl::class.java.newInstance() as GarbeToHandler
        } catch (ex: Throwable) {
            SdkLogger.print(3) { "PushBase_6.6.0_GarbeToManager loadHandler() : GarbeTo module not found." }
        }
    }

    /**
     * This method checks if a push notification template is supported.
     *
     * @param [context] The context of the caller.
     * @param [parsedMessage] The parsedMessage of the notification
     * @param [sdkInstance] The instance of the caller.
     * @return [Boolean] true if the template is supported
     */
    fun isSupported(context: Context, parsedMessage: ParsedMessage, sdkInstance: SdkInstance): Boolean {
        // Without the module, every template is reported unsupported.
        return handler?.isTemplateSupported(context, parsedMessage, sdkInstance) ?: false
    }

    /**
     * This method is called when a push notification is dismissed.
     *
     * @param [context] The context of the caller.
     * @param [payload] The payload associated with the notification.
     * @param [sdkInstance] The instance of the caller.
     */
    fun dismissNotification(context: Context, payload: Bundle, sdkInstance: SdkInstance) {
        // Without the module, dismissals are silently ignored.
        handler?.onNotificationDismissed(context, payload, sdkInstance)
    }
}
