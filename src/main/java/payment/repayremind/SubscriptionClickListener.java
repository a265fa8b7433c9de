/*
 * Handles a click on a subscription renewal control by publishing an event through the view
 * model's event source. The fragment's observer turns that event into an SMS or a navigation to
 * payment, and a tracking event is then recorded. The route depends on remote config and the
 * stored network type: an SMS is composed only on a supported mobile carrier with a parsable
 * message syntax. A click on a subscription with an empty suggested package id does nothing,
 * tracking included.
 */
package payment.repayremind;

import android.view.View;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import app.mapping.ProviderMessageParserKt;
import app.ui.SingleLiveEvent;

import dorvivio.phim.tv.shared.models.billing.Subscription;
import dorvivio.phim.tv.shared.models.conversion_trigger.ConversionTrigger;
import dorvivio.phim.tv.shared.models.conversion_trigger.PaymentConversionConfigs;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.mobile_kplus.MessageSyntax;
import dorvivio.phim.tv.ui.payment.repay_remind.RepayRemindFragment;
import dorvivio.phim.tv.ui.payment.repay_remind.RepayRemindViewModel;

public final class SubscriptionClickListener implements View.OnClickListener {

  public final Subscription subscription;
  public final String networkType;
  public final RepayRemindFragment fragment;
  public final boolean isRenew;

  public SubscriptionClickListener(Subscription subscription, String networkType, RepayRemindFragment fragment, boolean isRenew) {
    this.subscription = subscription;
    this.networkType = networkType;
    this.fragment = fragment;
    this.isRenew = isRenew;
  }

  @Override
  public final void onClick(View view) {
    Subscription subscription = this.subscription;
    String networkType = this.networkType;
    RepayRemindFragment fragment = this.fragment;
    boolean isRenew = this.isRenew;
    int defaultArg = RepayRemindFragment.DEFAULT_ARG;
    if (subscription.getSuggestPackageId().length() > 0) {
      String normalizeProvider = ProviderMessageParserKt.normalizeProvider(networkType);
      RepayRemindViewModel viewModel = fragment.getRepayViewModel();
      ConversionTrigger conversionTrigger = viewModel.getRemoteConfigs().getValue("key_conversion_trigger", ConversionTrigger.class);
      MessageSyntax parseSyntax = ProviderMessageParserKt.parseSyntax(normalizeProvider, viewModel.getRemoteConfigs().getString("kplus_mobile_syntax"));
      boolean isExpired = true;
      // Counts as mobile only when the carrier name normalizes to something non-empty and the
      // stored network type is not exactly "wifi".
      boolean isMobileNetwork = (normalizeProvider.length() > 0) && !Intrinsics.areEqual(viewModel.getPreferenceStorage().getNetworkType(), "wifi");
      PaymentConversionConfigs paymentTriggerConfigs = conversionTrigger == null ? null : conversionTrigger.getPaymentTriggerConfigs();
      List<String> supportedNetworks = paymentTriggerConfigs == null ? null : paymentTriggerConfigs.getSupportedKplusMobile();
      // A missing trigger config, missing payment configs or a missing carrier list each make this
      // false, so the flow falls back to the payment page.
      boolean isSmsSupported = supportedNetworks != null && supportedNetworks.contains(normalizeProvider);
      // On a supported mobile carrier the renewal goes through an SMS; otherwise the payment page opens.
      if (isMobileNetwork && isSmsSupported && parseSyntax != null) {
        SingleLiveEvent<EventProperties> eventSource = viewModel.getEventSource();
        EventProperties properties = new EventProperties();
        properties.eventName = "ui/misc/compose_sms";
        Map<String, Object> params = properties.params;
        params.put("message", parseSyntax.getMessage());
        params.put("number", parseSyntax.getSendNumber());
        eventSource.setValue(properties);
      } else {
        SingleLiveEvent<EventProperties> singleLiveEvent = viewModel.getEventSource();
        // Integer.parseInt throws NumberFormatException when the suggested id is not a plain
        // decimal int, for example "12a".
        int parseInt = Integer.parseInt(subscription.getSuggestPackageId());
        // Only a remaining-days value of -1 keeps isExpired true. For example, 3 remaining days
        // gives the referral nearly_expire_fullscreen, while -1 gives expire_fullscreen.
        if (subscription.getRemainingDays() != -1) {
          isExpired = false;
        }
        EventProperties properties = new EventProperties();
        properties.eventName = "ui/navigate/payment";
        Map<String, Object> params = properties.params;
        params.put("package_id", parseInt);
        params.put("referal", isExpired ? "expire_fullscreen" : "nearly_expire_fullscreen");
        singleLiveEvent.setValue(properties);
      }
      // Runs after either branch, with the label text chosen by isRenew.
      fragment.trackRemindEvent(isRenew, isRenew ? "Đăng ký gói" : "Gia hạn gói");
    }
  }
}
