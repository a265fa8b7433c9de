/*
 * When invoked, gives the log text for a granted notification permission, prefixed with the value
 * of activity.a.
 */
package app.permission

import com.moengage.pushbase.internal.activity.PermissionActivity

internal class PermissionGrantedLog(
        private val activity: PermissionActivity,
) : () -> String {
    override fun invoke(): String = "${activity.a} requestNotificationPermissionLauncher : Permission Granted."
}
