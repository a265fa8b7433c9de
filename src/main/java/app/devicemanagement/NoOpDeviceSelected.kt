/*
 * Default onDeviceSelected callback that ignores its arguments, so the adapter can call it
 * unconditionally.
 */
package app.devicemanagement

import dorvivio.phim.tv.shared.models.device_management.Device

val NoOpDeviceSelected = object : (Int, Device) -> Unit{
    override fun invoke(position: Int, device: Device) {

    }
}
