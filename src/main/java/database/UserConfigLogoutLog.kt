/*
 * Builds the logout-cleanup log prefix from the helper's tag each time it is invoked.
 */
package database

import kotlin.jvm.functions.Function0

/** Log message for removeUserConfigurationOnLogout(). */
internal class UserConfigLogoutLog(private val dbHelper: DatabaseHelper) : Function0<String> {
    override fun invoke(): String {
        return "${dbHelper.tag} removeUserConfigurationOnLogout() : "
    }

}
