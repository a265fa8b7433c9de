/*
 * Contract for receiving the live reminder suggestion fragment instance.
 */
package app.reminder;

import dorvivio.phim.tv.tvod.reminder.TvodLiveSuggestReminderFragment;

public interface ReminderCallback {
  void attachFragment(TvodLiveSuggestReminderFragment fragment);
}
