/*
 * Click handler for the two buttons of the live-event onboarding popup in TvodPopupFragment. Index
 * 0 is the content button and any other index is the pre-order button. Both paths run the same
 * steps in this order: mark the host inactive, dispatch an analytics event built from the
 * payload's popup config, hide the sheet, then pass an action to the host's listener if one is
 * set. Only the event name and the action string differ: "ui/ribbon/item/view" for content and
 * "ui/pre_order" for pre-order.
 */
package app.popup;

import android.view.View;

import java.util.Map;

import app.analytics.TrackerDispatcher;
import app.prefs.AppPreferences;
import app.common.RibbonActionListener;
import tracking.PopupTrackingHelper;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper;
import dorvivio.phim.tv.shared.models.tvod.TvodPopupConfigDetail;

public final class PreOrderClickListener implements View.OnClickListener {
    // 0 handles the content button, any other value the pre-order button.
    public final int i;
    public final TvodPopupFragment host;
    /**
     * Payload whose popup config supplies the content title and id for the event.
     */
    public final PopupPayload.PopupLiveOnboardPayload payload;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.i) {
            case 0:
                TvodPopupFragment tvodPopupFragment = this.host;
                PopupPayload.PopupLiveOnboardPayload popupLiveOnboardPayload = this.payload;
                // The host is marked inactive before tracking and hiding, which matches the
                // pre-order path below.
                tvodPopupFragment.setActive(false);
                PopupTrackingHelper trackingHelper = tvodPopupFragment.getViewModel().getTracking();
                TvodPopupConfigDetail tvodPopupConfigDetail = popupLiveOnboardPayload.getPopupConfig();
                TrackerDispatcher trackerDispatcher = trackingHelper.tracker;
                EventProperties eventProperties = new EventProperties();
                eventProperties.eventName = "live_event_welcome_turorial_selected_content";
                Map<String, Object> map = eventProperties.params;
                // User type comes from the preferences: not logged in gives "guest", logged in
                // without VIP gives "free", and logged in with VIP gives "VIP".
                map.put("user_type", !trackingHelper.preferences.isLoggedIn() ? "guest" : !trackingHelper.preferences.isVipUser() ? "free" : "VIP");
                map.put("content_name", tvodPopupConfigDetail.getTitle());
                map.put("content_id", tvodPopupConfigDetail.getContentId());
                // Both paths send the same flow name, so only the event name tells the two buttons
                // apart.
                map.put("flow_name", "tvod_onboarding_pre_order");
                // The event is dispatched before the sheet is hidden, so it is recorded even when
                // no action listener is attached.
                trackerDispatcher.dispatchEvent(eventProperties);
                tvodPopupFragment.hideSheet();
                RibbonActionListener ribbonActionListener = tvodPopupFragment.getActionListener();
                // Without a listener the click still tracks the event and hides the sheet, but no
                // action is sent.
                if (ribbonActionListener != null) {
                    ribbonActionListener.onAction(new ActionWrapper("ui/ribbon/item/view", null, null, null, 0, null, null));
                    return;
                }
                return;
            // Any index other than 0 takes the pre-order path, with its own event name and the
            // "ui/pre_order" action.
            default:
                TvodPopupFragment tvodPopupFragment2 = this.host;
                PopupPayload.PopupLiveOnboardPayload popupLiveOnboardPayload2 = this.payload;
                tvodPopupFragment2.setActive(false);
                PopupTrackingHelper trackingHelper2 = tvodPopupFragment2.getViewModel().getTracking();
                TvodPopupConfigDetail tvodPopupConfigDetail2 = popupLiveOnboardPayload2.getPopupConfig();
                TrackerDispatcher trackerDispatcher2 = trackingHelper2.tracker;
                EventProperties eventProperties2 = new EventProperties();
                eventProperties2.eventName = "live_event_welcome_turorial_selected_pre_order";
                Map<String, Object> map2 = eventProperties2.params;
                map2.put("user_type", !trackingHelper2.preferences.isLoggedIn() ? "guest" : !trackingHelper2.preferences.isVipUser() ? "free" : "VIP");
                map2.put("content_name", tvodPopupConfigDetail2.getTitle());
                map2.put("content_id", tvodPopupConfigDetail2.getContentId());
                map2.put("flow_name", "tvod_onboarding_pre_order");
                trackerDispatcher2.dispatchEvent(eventProperties2);
                tvodPopupFragment2.hideSheet();
                RibbonActionListener ribbonActionListener2 = tvodPopupFragment2.getActionListener();
                if (ribbonActionListener2 != null) {
                    ribbonActionListener2.onAction(new ActionWrapper("ui/pre_order", null, null, null, 0, null, null));
                    return;
                }
                return;
        }
    }

    public PreOrderClickListener(TvodPopupFragment tvodPopupFragment, PopupPayload.PopupLiveOnboardPayload popupLiveOnboardPayload, int i) {
        this.i = i;
        this.host = tvodPopupFragment;
        this.payload = popupLiveOnboardPayload;
    }
}
