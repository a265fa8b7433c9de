/*
 * Reapplies the stored language to each newly created activity, then reloads the activity's title
 * from its manifest label resource so the title resolves under that locale.
 */
package app.locale

import android.app.Activity
import android.content.pm.PackageManager
import java.util.Locale

class ActivityLocaleUpdater(
    private val langManager: LangManager,
) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        langManager.updater.applyLocale(activity, Locale(langManager.storage.language))
        try {
            val info =
                activity.packageManager.getActivityInfo(activity.componentName, PackageManager.GET_META_DATA)
            // A labelRes of 0 means no label resource is declared, so the current title is kept.
            if (info.labelRes != 0) activity.setTitle(info.labelRes)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }
}
