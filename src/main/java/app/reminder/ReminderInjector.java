/*
 * Component hook through which BaseMultiReminderFragment injects the multi-reminder fragment.
 */
package app.reminder;

import dorvivio.phim.tv.tvod.reminder.TvodLiveMultiReminderFragment;

public interface ReminderInjector {
    void injectMultiReminder(TvodLiveMultiReminderFragment fragment);
}
