/*
 * Supplies a lazily built log message saying that an already-sent device attribute is skipped and
 * not resent.
 */
package deviceattribute

import kotlin.jvm.functions.Function0

class AlreadySentLog(private val deviceAttributeHandlerContext: DeviceAttributeHandlerContext) :
    Function0<String> {
    override fun invoke(): String {
        return "${deviceAttributeHandlerContext.tag} trackDeviceAttribute() : Device attribute already sent once will not be sent again."
    }

}
