/*
 * Reacts to LiveData emissions for a RepayRemindFragment, with kind choosing the handling. Kind 0
 * treats the value as an EventProperties and turns navigation and SMS events into UI actions. Any
 * other kind treats the value as a ribbon response and loads its items into the fragment's
 * adapter.
 */
package payment.repayremind;

import androidx.lifecycle.Observer;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import app.ribbon.ContentRibbonAdapter;
import app.util2.AppUtilsKt;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem;
import dorvivio.phim.tv.ui.payment.repay_remind.RepayRemindFragment;
import androidx.core.os.BundleKt;

public final class RepayRemindObserver
  implements Observer {
  public final RepayRemindFragment fragment;

  public final int kind;

  public RepayRemindObserver(RepayRemindFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }

  @Override
  public final void onChanged(Object object) {
    switch (kind) {

      case 0: {
        RepayRemindFragment fragment = this.fragment;
        EventProperties eventProperties = (EventProperties) object;
        int defaultArg = RepayRemindFragment.DEFAULT_ARG;
        String eventName = eventProperties.eventName;
        // Only these two event names are handled; any other event is ignored.
        if (Intrinsics.areEqual(eventName, "ui/navigate/payment")) {
          Object packageId = eventProperties.params.get("package_id");
          Object referral = eventProperties.params.get("referal");
          // Both params must have the expected types or nothing happens. Because of the Integer
          // check, a package id stored as another number type, such as Long, is skipped.
          if (packageId instanceof Integer && (referral instanceof String)) {
            NavController navController = NavHostFragment.findNavController(fragment);
            Pair[] pairs = new Pair[2];
            pairs[0] = new Pair("PACKAGE_ITEM_ID", (Integer) packageId);
            pairs[1] = new Pair("REFERAL", (String) referral);
            // The bundle keys PACKAGE_ITEM_ID and REFERAL carry the package id and the referral to
            // the payment destination.
            navController.navigate(R.id.paymentFragment, BundleKt.bundleOf(pairs), null);
          }
        } else if (Intrinsics.areEqual(eventName, "ui/misc/compose_sms")) {
          Object message = eventProperties.params.get("message");
          Object number = eventProperties.params.get("number");
          // Composing the SMS needs both message and number as strings; a missing or non-string
          // value silently drops the event.
          if (message instanceof String) {
            if (number instanceof String) {
              AppUtilsKt.sendSms(fragment, (String) message, (String) number);
            }
          }
        }
        return;
      }

      default: {
        RepayRemindFragment fragment = this.fragment;
        RibbonResponseItem ribbonResponseItem = (RibbonResponseItem) object;
        int defaultArg = RepayRemindFragment.DEFAULT_ARG;
        fragment.getAdapter().setItems(ribbonResponseItem.getItems(), null);
        break;
      }
    }
    return;
  }
}
