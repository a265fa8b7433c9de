/*
 * Pairs the SDK instance with a fixed tag that prefixes log messages.
 */
package deviceattribute

import model.SdkInstance

class DeviceAttributeHandlerContext(
    val sdk: SdkInstance,
) {
    val tag = "Core_DeviceAttributeHandler"
}
