/*
 * Alert sound and vibration flags, both off by default.
 */
package app.notification

class AlertOptions(
    val playSound: Boolean = false,
    val vibrate: Boolean = false
)
