/*
 * When invoked, gives an empty method-label log prefix, starting with the value of activity.a.
 */
package app.permission

import com.moengage.pushbase.internal.activity.PermissionActivity

internal class EmptyMethodLog(
        private val activity: PermissionActivity,
) : () -> String {
    override fun invoke(): String = "${activity.a} () : "
}
