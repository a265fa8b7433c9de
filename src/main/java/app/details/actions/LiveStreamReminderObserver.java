/*
 * Reacts to live-stream events for a LiveStreamInfoFragment in two roles. As a LiveData Observer
 * it receives the reminder flag, swaps the reminder button's icon and text colour, and logs a
 * coming_soon_content analytics event with the content id. As an RxJava Consumer it either reports
 * a payment prompt or restarts or refetches the stream. Which it does depends on the stream type,
 * billing and status held in the fragment's view model.
 */
package app.details.actions;

import android.content.Context;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.Map;

import app.billing3.TvodBillingUtils;
import app.tracking2.AnalyticsEventTracker;
import app.ui.ViewAnimationUtils;
import androidx.core.content.ContextCompat;
import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.billing.TVODBilling;
import dorvivio.phim.tv.shared.models.detailvod.DetailLiveStream;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.ui.details.LiveStreamViewModel;

public final class LiveStreamReminderObserver implements Observer, Consumer {
   public final LiveStreamInfoFragment fragment;

   public LiveStreamReminderObserver(LiveStreamInfoFragment fragment, int index) {
      this.fragment = fragment;
   }

   /**
    * Expects a non-null Boolean; a null value would fail when unboxed at the assignment below.
    */
   @Override
   public void onChanged(Object value) {
      LiveStreamInfoFragment fragment = this.fragment;
      Boolean reminded = (Boolean) value;
      int state = LiveStreamInfoFragment.DEFAULT_STATE;
      boolean booleanValue = reminded;
      LiveStreamViewModel model = fragment.getViewModel();
      LiveData detailData;
      DetailLiveStream stream;
      String contentId;
      // Falls back to an empty content id when the view model, its detail LiveData, the current
      // detail or its id is missing, so the event can still be logged.
      if (model == null || (detailData = model.liveStreamDetail) == null
            || (stream = (DetailLiveStream) detailData.getValue()) == null
            || (contentId = stream.getId()) == null) {
         contentId = "";
      }
      // True shows the ticked reminder icon in the primary colour and logs is_sub as true; false
      // restores the plain icon in white and logs false. Styling is skipped when the view or
      // context is missing.
      if (booleanValue) {
         TextView remindView = (TextView) fragment.findCachedViewById(R.id.tvRemindLiveStream);
         if (remindView != null) {
            remindView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_livestream_reminder_tick, 0, 0);
         }
         Context context = fragment.getContext();
         if (context != null) {
            int color = ContextCompat.ColorResolver.getColor(context, R.color.colorPrimary);
            TextView colorView = (TextView) fragment.findCachedViewById(R.id.tvRemindLiveStream);
            if (colorView != null) {
               colorView.setTextColor(color);
            }
         }
         AnalyticsEventTracker tracker = fragment.moEngageAnalyticHelper;
         // A missing tracker raises UninitializedPropertyAccessException naming
         // moEngageAnalyticHelper, so no event is built without one.
         if (tracker == null) {
            Intrinsics.throwUninitializedPropertyAccessException("moEngageAnalyticHelper");
            throw null;
         }
         EventProperties properties = new EventProperties();
         properties.eventName = "coming_soon_content";
         Map<String, Object> params = properties.params;
         params.put("content_id", contentId);
         params.put("content_type", "livestream");
         params.put("is_sub", Boolean.TRUE);
         tracker.trackEvent(properties);
      } else {
         TextView remindView = (TextView) fragment.findCachedViewById(R.id.tvRemindLiveStream);
         if (remindView != null) {
            remindView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_livestream_reminder, 0, 0);
         }
         Context context = fragment.getContext();
         if (context != null) {
            int color = ContextCompat.ColorResolver.getColor(context, R.color.white);
            TextView colorView = (TextView) fragment.findCachedViewById(R.id.tvRemindLiveStream);
            if (colorView != null) {
               colorView.setTextColor(color);
            }
         }
         AnalyticsEventTracker tracker = fragment.moEngageAnalyticHelper;
         if (tracker == null) {
            Intrinsics.throwUninitializedPropertyAccessException("moEngageAnalyticHelper");
            throw null;
         }
         EventProperties properties = new EventProperties();
         properties.eventName = "coming_soon_content";
         Map<String, Object> params = properties.params;
         params.put("content_id", contentId);
         params.put("content_type", "livestream");
         params.put("is_sub", Boolean.FALSE);
         tracker.trackEvent(properties);
      }
   }

   /**
    * Decides from the view model's current detail and billing what to do each time the Rx stream
    * emits.
    */
   @Override
   public void accept(Object value) {
      LiveStreamInfoFragment fragment = this.fragment;
      Long tick = (Long) value;
      int state = LiveStreamInfoFragment.DEFAULT_STATE;
      LiveStreamViewModel model = fragment.getViewModel();
      int flag = 1;
      int isTvodStream;
      if (model != null) {
         LiveData detailData = model.liveStreamDetail;
         if (detailData != null) {
            DetailLiveStream stream = (DetailLiveStream) detailData.getValue();
            if (stream != null) {
               // Only a detail whose type equals 5 takes the billing branch; a missing view model,
               // detail LiveData or detail counts as the other branch.
               if ((stream.getType() == 5 ? 1 : 0) == 1) {
                  isTvodStream = 1;
               } else {
                  isTvodStream = 0;
               }
            } else {
               isTvodStream = 0;
            }
         } else {
            isTvodStream = 0;
         }
      } else {
         isTvodStream = 0;
      }
      if (isTvodStream != 0) {
         LiveStreamViewModel billingModel = fragment.getViewModel();
         TVODBilling billing = null;
         if (billingModel != null) {
            LiveData<TVODBilling> billingData = billingModel.tvodBilling;
            if (billingData != null) {
               billing = billingData.getValue();
            }
         }
         // The ternary binds looser than ||, so this reads (purchase status is 0 or remaining
         // duration is -1) ? 0 : 1. For example, status 0 gives 0 and logs the payment event,
         // while status 1 with 30 remaining gives 1 and falls to the restart, as does a null
         // billing.
         if (billing != null && (TvodBillingUtils.getPurchaseStatus(billing, "<this>") == 0
               || billing.getBenefit().getRemainingDuration() == -1 ? 0 : flag) == 0) {
            LiveStreamViewModel trackingModel = fragment.getViewModel();
            if (trackingModel != null) {
               EventProperties properties = new EventProperties();
               properties.eventName = "ui/dialog/action_livestream_payment_revise";
               // Passes the code 2, the params map, the key "type", the view model and the event
               // to EventTrackingHelper.putAndTrack; nothing is sent without a view model.
               EventTrackingHelper.putAndTrack(2, properties.params, "type", trackingModel, properties);
            }
         } else {
            // Otherwise the reminder button is hidden and the stream restarted: the token is
            // cleared, state reset, then the stream loaded again, in that order.
            TextView remindView = (TextView) fragment.findCachedViewById(R.id.tvRemindLiveStream);
            if (remindView != null) {
               ViewAnimationUtils.hide(remindView);
            }
            LiveStreamViewModel reloadModel = fragment.getViewModel();
            if (reloadModel != null) {
               reloadModel.streamToken = "";
               reloadModel.resetState();
               reloadModel.loadLiveStream();
            }
         }
      } else {
         TextView remindView = (TextView) fragment.findCachedViewById(R.id.tvRemindLiveStream);
         if (remindView != null) {
            ViewAnimationUtils.hide(remindView);
         }
         LiveStreamViewModel statusModel = fragment.getViewModel();
         LiveData detailData;
         DetailLiveStream stream;
         // The flag keeps its starting 1 only when the detail exists with status 206; any gap in
         // the chain or another status sets it to 0.
         if (statusModel == null || (detailData = statusModel.liveStreamDetail) == null
               || (stream = (DetailLiveStream) detailData.getValue()) == null
               || stream.getStatus() != 206) {
            flag = 0;
         }
         if (flag != 0) {
            // Status 206 restarts the stream the same way as the billing branch does.
            LiveStreamViewModel reloadModel = fragment.getViewModel();
            if (reloadModel != null) {
               reloadModel.streamToken = "";
               reloadModel.resetState();
               reloadModel.loadLiveStream();
            }
         } else {
            // Any other status refetches the detail by its current id; with no detail loaded,
            // nothing is requested.
            LiveStreamViewModel detailModel = fragment.getViewModel();
            if (detailModel != null) {
               LiveData currentData = detailModel.liveStreamDetail;
               if (currentData != null) {
                  DetailLiveStream currentStream = (DetailLiveStream) currentData.getValue();
                  if (currentStream != null) {
                     LiveStreamViewModel fetchModel = fragment.getViewModel();
                     if (fetchModel != null) {
                        fetchModel.fetchDetail(currentStream.getId());
                     }
                  }
               }
            }
         }
      }
   }
}
