package app.details.actions;

import java.util.Map;

import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.ui.details.LiveStreamViewModel;

public final class EventTrackingUtil {

    // Puts the value into the event parameters and publishes the event through the view model
    public static void recordEvent(int starSelected, Map eventPairs, String dialogType, LiveStreamViewModel viewModel, EventProperties eventProperties) {
        // A value already stored under dialogType is replaced. The star count is boxed to Integer.
        eventPairs.put(dialogType, starSelected);
        viewModel.getDialogEvents().postValue(eventProperties);
    }
}
