package deviceattribute

import kotlin.jvm.functions.Function0
import model.Attribute

/**
 * Builds the log message for an attribute passed to trackDeviceAttribute().
 */
internal class AttributeTrackingLog(
    private val deviceAttributeHandlerContext: DeviceAttributeHandlerContext,
    private val attribute: Attribute
) : Function0<String> {
    /**
     * Builds the text on each call, so the attribute is only turned into a string when this is
     * invoked.
     */
    override fun invoke(): String {
        return "${deviceAttributeHandlerContext.tag} trackDeviceAttribute() : Attribute: $attribute"
    }

}
