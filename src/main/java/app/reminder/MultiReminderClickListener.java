/*
 * Handles clicks on the multi-reminder dialog, with one class serving two buttons chosen by
 * action. Each click logs an analytics event through the view model's TrackerDispatcher and then
 * navigates to home with launchSingleTop. The select button additionally opens the rented-content
 * screen on top of home.
 */
package app.reminder;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import app.analytics.TrackerDispatcher;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.tvod.reminder.TvodLiveMultiReminderFragment;

public final class MultiReminderClickListener implements View.OnClickListener {

    // 0 handles the select button, any other value the close button
    public final int action;
    public final TvodLiveMultiReminderFragment fragment;

    public MultiReminderClickListener(TvodLiveMultiReminderFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        switch (action) {
            case 0: {
                TvodLiveMultiReminderFragment fragment = this.fragment;

                int stable;
                stable = TvodLiveMultiReminderFragment.$stable;
                // Throws a NullPointerException naming this$0 if the listener was constructed with
                // a null fragment.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The tracker comes from the fragment's view model, so the view model must be
                // available at click time.
                TrackerDispatcher trackerDispatcher = fragment.getViewModel().getStorage();
                EventProperties eventProperties = new EventProperties();
                eventProperties.eventName = "dialog_day3_day1_multi_include_tvod_select";
                trackerDispatcher.dispatchEvent(eventProperties);

                // Home goes first with launchSingleTop, so a home entry already on top is reused
                // instead of stacked twice, and rented then lands above it, leaving Back from
                // rented to return to home.
                NavHostFragment.findNavController(fragment).navigate(R.id.homeFragment, (Bundle) null, new NavOptions.Builder()
                        .setLaunchSingleTop(true)
                        .build()
                );
                // No options, so the rented screen is pushed as a normal new destination.
                NavHostFragment.findNavController(fragment).navigate(R.id.tvodRentedFragment, (Bundle) null, null
                );
                return;
            }
            default: {
                TvodLiveMultiReminderFragment fragment = this.fragment;

                int stable;
                stable = TvodLiveMultiReminderFragment.$stable;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                TrackerDispatcher trackerDispatcher = fragment.getViewModel().getStorage();
                EventProperties eventProperties = new EventProperties();
                // The close event differs from the select event only in its suffix.
                eventProperties.eventName = "dialog_day3_day1_multi_include_tvod_close";
                trackerDispatcher.dispatchEvent(eventProperties);

                // Close returns to home and opens nothing else.
                NavHostFragment.findNavController(fragment).navigate(R.id.homeFragment, (Bundle) null, new NavOptions.Builder()
                        .setLaunchSingleTop(true)
                        .build()
                );
                return;
            }
        }
    }
}
