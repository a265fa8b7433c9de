/*
 * Builds a bare trackDeviceAttribute() log prefix with no detail when invoked.
 */
package deviceattribute

import kotlin.jvm.functions.Function0

class GenericTrackingLog(private val deviceAttributeHandlerContext: DeviceAttributeHandlerContext) :
    Function0<String> {
    override fun invoke(): String {
        return "${deviceAttributeHandlerContext.tag} trackDeviceAttribute() : "
    }

}
