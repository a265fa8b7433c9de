/*
 * Lazily produces the log text saying a device attribute will be sent, prefixed by the tag.
 */
package deviceattribute

import kotlin.jvm.functions.Function0

class SendingLog(private val deviceAttributeHandlerContext: DeviceAttributeHandlerContext) :
    Function0<String> {
    override fun invoke(): String {
        return "${deviceAttributeHandlerContext.tag} trackDeviceAttribute() : Device attribute will be sent to server"
    }

}
