/*
 * Wraps a reminder's content title in curly double quotes for display.
 */
package app.reminder

import dorvivio.phim.tv.shared.models.tvod.TvodRemind

object ReminderTitleFormatter: Function1<TvodRemind, String> {
    override fun invoke(remind: TvodRemind): String {
        return "“${remind.contentTitle}”"
    }

}
