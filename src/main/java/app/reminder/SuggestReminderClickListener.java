/*
 * Handles clicks on the suggest-reminder dialog, serving the select button when action is 0 and
 * the close button otherwise. Select logs its event, navigates to home with launchSingleTop and
 * then opens the rented-content screen. Close chooses its event from how many reminders the view
 * model currently holds, then only returns to home.
 */
package app.reminder;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import app.analytics.TrackerDispatcher;
import java.util.List;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.Resource;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.tvod.TvodRemind;
import dorvivio.phim.tv.tvod.reminder.TvodLiveSuggestReminderFragment;

public final class SuggestReminderClickListener implements View.OnClickListener {

    // 0 handles the select button, any other value the close button
    public final int action;
    public final TvodLiveSuggestReminderFragment fragment;

    public SuggestReminderClickListener(TvodLiveSuggestReminderFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        switch (action) {
            case 0: {
                TvodLiveSuggestReminderFragment fragment = this.fragment;

                int defaultIndex;
                defaultIndex = TvodLiveSuggestReminderFragment.DEFAULT_INDEX;
                // Throws a NullPointerException naming this$0 when the listener holds a null
                // fragment.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                TrackerDispatcher trackerDispatcher = fragment.getViewModel().getStorage();
                EventProperties eventProperties = new EventProperties();
                eventProperties.eventName = "dialog_day3_day1_multi_select";
                trackerDispatcher.dispatchEvent(eventProperties);

                // Home first with launchSingleTop so an existing home on top is reused, then
                // rented is pushed above it so Back leads to home.
                NavHostFragment.findNavController(fragment).navigate(R.id.homeFragment, (Bundle) null, (new NavOptions.Builder()).setLaunchSingleTop(true).build());
                NavHostFragment.findNavController(fragment).navigate(R.id.tvodRentedFragment, (Bundle) null, (NavOptions) null);
                return;
            }
            default: {
                TvodLiveSuggestReminderFragment fragment = this.fragment;

                int defaultIndex;
                defaultIndex = TvodLiveSuggestReminderFragment.DEFAULT_INDEX;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Takes the reminders' current value once instead of observing it, so the count
                // reflects the moment of the click.
                Resource<List<TvodRemind>> resource = fragment.getViewModel().getReminds().getValue();
                // When there is no resource or no data, no close event is logged, but the
                // navigation below still runs.
                if (resource != null) {
                    List<TvodRemind> list = resource.getData();
                    if (list != null) {
                        // Two or more reminders log dialog_day3_day1_multi_close; one or an empty
                        // list logs dialog_day3_day1_close.
                        if (list.size() > 1) {
                            TrackerDispatcher trackerDispatcher = fragment.getViewModel().getStorage();
                            EventProperties eventProperties = new EventProperties();
                            eventProperties.eventName = "dialog_day3_day1_multi_close";
                            trackerDispatcher.dispatchEvent(eventProperties);
                        } else {
                            TrackerDispatcher trackerDispatcher = fragment.getViewModel().getStorage();
                            EventProperties eventProperties = new EventProperties();
                            eventProperties.eventName = "dialog_day3_day1_close";
                            trackerDispatcher.dispatchEvent(eventProperties);
                        }
                    }
                }

                // Reached after any of the logging branches; close returns to home without opening
                // the rented screen.
                NavHostFragment.findNavController(fragment).navigate(R.id.homeFragment, (Bundle) null, (new NavOptions.Builder()).setLaunchSingleTop(true).build());
                return;
            }
        }
    }
}
