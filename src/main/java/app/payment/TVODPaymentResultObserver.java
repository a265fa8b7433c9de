/*
 * Observes either the TVOD payment result state or UI events, depending on the kind chosen at
 * construction, and applies each value to the owning fragment. Kind 0 maps each state onto the
 * fragment's views. Loading hides the result container and shows the loading indicator. Success,
 * Fail and Completed show the container again, hide loading, reveal their own layout, fill its
 * texts and attach button listeners. Success and Fail also dispatch a "checkout result page
 * loaded" analytics event. Every view is looked up through requireView on each change, so the
 * observer must only receive values while the fragment has a view, and the fragment arguments
 * ORDER_ID, NAVIGATE_ACTION, ALLOW_TO_VOD and DETAIL_ID decide which texts and button actions the
 * success screen gets.
 */
package app.payment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;

import app.analytics.TrackerDispatcher;
import app.common2.BaseFragment;
import app.text.HtmlText;
import tracking.PaymentTracker;
import app.ui.ViewAnimationUtils;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.ResourceHolder;
import dorvivio.phim.tv.shared.models.billing.TVODBillingResult;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.ui.payment.tvod.TVODPaymentResultFragment;
import dorvivio.phim.tv.ui.payment.tvod.TVODPaymentResultUiState;

/**
 * Implements the raw Observer type, so onChanged takes Object and casts it by kind; pairing a kind
 * with a source of the other value type fails with ClassCastException at the cast.
 */
public final class TVODPaymentResultObserver implements Observer {
    /**
     * Fixed at construction: 0 selects payment-result state handling, and every other value
     * selects UI-event handling.
     */
    public final int kind;
    /**
     * Owning fragment whose view, arguments, strings and tracker every branch reads.
     */
    public final TVODPaymentResultFragment fragment;

    @Override
    public final void onChanged(Object obj) {
        // kind 0 observes the payment result state, any other kind observes UI events
        switch (kind) {
            case 0:
                TVODPaymentResultFragment this$0 = fragment;
                TVODPaymentResultUiState it = (TVODPaymentResultUiState) obj;
                int i = TVODPaymentResultFragment.DEFAULT_VALUE;
                // Loading hides the whole result container, so only the loading indicator is
                // visible until a later state shows the container again.
                if (it instanceof TVODPaymentResultUiState.Loading) {
                    // Each view lookup here is null-checked, so a layout without that id just
                    // skips the step.
                    FrameLayout container = (FrameLayout) this$0.requireView().findViewById(R.id.container);
                    if (container != null) {
                        container.setVisibility(View.GONE);
                    }
                    this$0.showLoading();
                } else if (it instanceof TVODPaymentResultUiState.Success) {
                    // Success, Fail and Completed each make the container visible before hiding
                    // loading, which undoes the Loading branch.
                    FrameLayout container = (FrameLayout) this$0.requireView().findViewById(R.id.container);
                    if (container != null) {
                        container.setVisibility(View.VISIBLE);
                    }
                    this$0.hideLoading();
                    TVODPaymentResultUiState.Success consumedBillingResult = (TVODPaymentResultUiState.Success) it;
                    // A non-empty address means the email was updated: the email action layout is
                    // hidden and the enter-email prompt is replaced by the success message, a
                    // space, and the address in bold.
                    if (consumedBillingResult.getEmailToVerify().length() > 0) {
                        String email = consumedBillingResult.getEmailToVerify();
                        RelativeLayout emailActionLayout = (RelativeLayout) this$0.requireView().findViewById(R.id.layout_email_action);
                        if (emailActionLayout != null) {
                            emailActionLayout.setVisibility(View.GONE);
                        }
                        SpannableStringBuilder emailText = new SpannableStringBuilder();
                        emailText.append(this$0.getString(R.string.payment_update_email_success));
                        emailText.append(" ");
                        // SPAN_EXCLUSIVE_EXCLUSIVE limits the bold style to the address
                        // characters, so text inserted at either edge later would not turn bold.
                        emailText.append(email, new StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        TextView enterEmailView = (TextView) this$0.requireView().findViewById(R.id.tv_enter_email);
                        if (enterEmailView != null) {
                            enterEmailView.setText(emailText);
                        }
                    }
                    // Only a Ready billing holder fills the success screen; any other holder state
                    // leaves it untouched, but the analytics event after this block still fires.
                    if (consumedBillingResult.getBillingResult() instanceof ResourceHolder.Ready) {
                        ResourceHolder.Ready ready = (ResourceHolder.Ready) consumedBillingResult.getBillingResult();
                        // When isHandled() is true, the whole success setup is skipped, so the
                        // layout, animation, texts and listeners are applied only for an unhandled
                        // Ready result.
                        if (!ready.isHandled()) {
                            Bundle args = this$0.getArguments();
                            // With no arguments the order id is null, and it is passed to
                            // EmailSubmitAction unchanged.
                            String orderId = args == null ? null : args.getString("ORDER_ID");
                            View layoutSuccess = this$0.requireView().findViewById(R.id.layout_success);
                            if (layoutSuccess != null) {
                                layoutSuccess.setVisibility(View.VISIBLE);
                            }
                            Button updateButton = (Button) this$0.requireView().findViewById(R.id.btn_update);
                            if (updateButton != null) {
                                // The update button submits through EmailSubmitAction with this
                                // fragment and order id, registered via ViewAnimationUtils with a
                                // 600 ms interval.
                                ViewAnimationUtils.setOnDebouncedClickListener(updateButton, 600L, new EmailSubmitAction(this$0, orderId));
                            }
                            LottieAnimationView lottieAnimationView = (LottieAnimationView) this$0.requireView().findViewById(R.id.animSuccess);
                            if (lottieAnimationView != null) {
                                lottieAnimationView.playAnimation();
                            }
                            TextView priceView = (TextView) this$0.requireView().findViewById(R.id.tv_price);
                            if (priceView != null) {
                                priceView.setText(((TVODBillingResult) ((ResourceHolder.Ready) consumedBillingResult.getBillingResult()).getResource()).getTotalPriceMsg());
                            }
                            TextView txnRefView = (TextView) this$0.requireView().findViewById(R.id.tvTxnRef);
                            if (txnRefView != null) {
                                // The transaction reference is the txn id with a '#' prefix, so an
                                // id of 123 is shown as "#123".
                                txnRefView.setText("#" + ((TVODBillingResult) ((ResourceHolder.Ready) consumedBillingResult.getBillingResult()).getResource()).getTxnId());
                            }
                            TextView packageNameView = (TextView) this$0.requireView().findViewById(R.id.tv_package_name);
                            if (packageNameView != null) {
                                packageNameView.setText(((TVODBillingResult) ((ResourceHolder.Ready) consumedBillingResult.getBillingResult()).getResource()).getProductNameMsg());
                            }
                            // The start date is the device's current date, not a value from the
                            // billing result. It is formatted with a zero-padded day and month and
                            // a four-digit year in the default locale.
                            Date currentDate = Calendar.getInstance().getTime();
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                            TextView startDateView = (TextView) this$0.requireView().findViewById(R.id.tv_start_date);
                            if (startDateView != null) {
                                startDateView.setText(sdf.format(currentDate));
                            }
                            Bundle navArgs = this$0.getArguments();
                            // Bundle.getInt returns 0 for a missing key, so this is null only when
                            // the fragment has no arguments at all. A missing key gives 0, which
                            // matches no generated view id and falls to the else branch.
                            Integer navigateAction = navArgs == null ? null : Integer.valueOf(navArgs.getInt("NAVIGATE_ACTION"));
                            // Live-stream purchases relabel the start date as the transaction date
                            // and then split on whether the purchase also grants VOD access.
                            if (navigateAction != null && navigateAction.intValue() == R.id.liveStreamDetailFragment) {
                                TextView startDateTitleView = (TextView) this$0.requireView().findViewById(R.id.tv_start_date_title);
                                if (startDateTitleView != null) {
                                    startDateTitleView.setText(this$0.getString(R.string.tvod_date_transaction));
                                }
                                Bundle vodArgs = this$0.getArguments();
                                // A missing ALLOW_TO_VOD key reads as false. When it is true, the
                                // live-stream benefit template gets the waiting and consuming
                                // durations, the duration row shows the consuming duration under
                                // the package-duration title, and the live-stream title is shown.
                                if (vodArgs != null && true == vodArgs.getBoolean("ALLOW_TO_VOD")) {
                                    AppCompatTextView contentBenefit = (AppCompatTextView) this$0.requireView().findViewById(R.id.tv_content_benefit);
                                    if (contentBenefit != null) {
                                        String benefitText = this$0.getString(R.string.tvod_content_benefit_live_stream, ((TVODBillingResult) ((ResourceHolder.Ready) consumedBillingResult.getBillingResult()).getResource()).getWaitingDurMsg(), ((TVODBillingResult) ((ResourceHolder.Ready) consumedBillingResult.getBillingResult()).getResource()).getConsumingDurMsg());
                                        contentBenefit.setText(HtmlText.fromHtml(benefitText, 63));
                                    }
                                    TextView durationView = (TextView) this$0.requireView().findViewById(R.id.tv_duration);
                                    if (durationView != null) {
                                        durationView.setText(((TVODBillingResult) ((ResourceHolder.Ready) consumedBillingResult.getBillingResult()).getResource()).getConsumingDurMsg());
                                    }
                                    TextView durationTitleView = (TextView) this$0.requireView().findViewById(R.id.tv_duration_title);
                                    if (durationTitleView != null) {
                                        durationTitleView.setText(this$0.getString(R.string.tvod_duration_package));
                                    }
                                    TextView liveStreamTitle = (TextView) this$0.requireView().findViewById(R.id.tv_livestream_title);
                                    if (liveStreamTitle != null) {
                                        liveStreamTitle.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // Without VOD access, the duration row shows a fixed
                                    // end-of-program text, and both the benefit text and the
                                    // live-stream title are hidden.
                                    TextView durationView = (TextView) this$0.requireView().findViewById(R.id.tv_duration);
                                    if (durationView != null) {
                                        durationView.setText(this$0.getString(R.string.tvod_when_program_end));
                                    }
                                    AppCompatTextView contentBenefit = (AppCompatTextView) this$0.requireView().findViewById(R.id.tv_content_benefit);
                                    if (contentBenefit != null) {
                                        ViewAnimationUtils.hide(contentBenefit);
                                    }
                                    TextView liveStreamTitle = (TextView) this$0.requireView().findViewById(R.id.tv_livestream_title);
                                    if (liveStreamTitle != null) {
                                        ViewAnimationUtils.hide(liveStreamTitle);
                                    }
                                }
                            } else {
                                // Any non-live-stream destination hides the live-stream title and
                                // fills the duration and the generic benefit template from the
                                // billing result's consuming and waiting durations.
                                TextView liveStreamTitle = (TextView) this$0.requireView().findViewById(R.id.tv_livestream_title);
                                if (liveStreamTitle != null) {
                                    ViewAnimationUtils.hide(liveStreamTitle);
                                }
                                TextView durationView = (TextView) this$0.requireView().findViewById(R.id.tv_duration);
                                if (durationView != null) {
                                    durationView.setText(((TVODBillingResult) ((ResourceHolder.Ready) consumedBillingResult.getBillingResult()).getResource()).getConsumingDurMsg());
                                }
                                AppCompatTextView contentBenefit = (AppCompatTextView) this$0.requireView().findViewById(R.id.tv_content_benefit);
                                if (contentBenefit != null) {
                                    String benefitText = this$0.getString(R.string.tvod_content_benefit, ((TVODBillingResult) ((ResourceHolder.Ready) consumedBillingResult.getBillingResult()).getResource()).getWaitingDurMsg(), ((TVODBillingResult) ((ResourceHolder.Ready) consumedBillingResult.getBillingResult()).getResource()).getConsumingDurMsg());
                                    contentBenefit.setText(HtmlText.fromHtml(benefitText, 63));
                                }
                            }
                            EditText emailInput = (EditText) this$0.requireView().findViewById(R.id.etEmail);
                            if (emailInput != null) {
                                // The watcher receives the fragment so it can react to typing in
                                // the email field.
                                emailInput.addTextChangedListener(new EmailInputWatcher(this$0));
                            }
                            Button secondaryButton = (Button) this$0.requireView().findViewById(R.id.btn_success_secondary);
                            if (secondaryButton != null) {
                                // The success secondary button uses action code 3 of
                                // PaymentResultActionListener.
                                secondaryButton.setOnClickListener(new PaymentResultActionListener(this$0, 3));
                            }
                            Bundle buttonArgs = this$0.getArguments();
                            // NAVIGATE_ACTION is read again with the same defaults; this value
                            // picks the primary button's behaviour.
                            Integer destination = buttonArgs == null ? null : Integer.valueOf(buttonArgs.getInt("NAVIGATE_ACTION"));
                            // This block runs after the benefit and duration texts were filled
                            // above, so for short-video purchases it overrides them. The benefit
                            // becomes INVISIBLE, which keeps its space, while the duration title
                            // and value are hidden, and the primary button uses action code 4.
                            // Moving it earlier would let the code above undo these changes.
                            if (destination != null && destination.intValue() == R.id.shortVideoPlayerFragment) {
                                AppCompatTextView contentBenefit = (AppCompatTextView) this$0.requireView().findViewById(R.id.tv_content_benefit);
                                if (contentBenefit != null) {
                                    contentBenefit.setVisibility(View.INVISIBLE);
                                }
                                TextView durationTitleView = (TextView) this$0.requireView().findViewById(R.id.tv_duration_title);
                                if (durationTitleView != null) {
                                    ViewAnimationUtils.hide(durationTitleView);
                                }
                                TextView durationView = (TextView) this$0.requireView().findViewById(R.id.tv_duration);
                                if (durationView != null) {
                                    ViewAnimationUtils.hide(durationView);
                                }
                                Button primaryButton = (Button) this$0.requireView().findViewById(R.id.btn_success_primary);
                                if (primaryButton != null) {
                                    primaryButton.setOnClickListener(new PaymentResultActionListener(this$0, 4));
                                }
                            } else if (destination != null && destination.intValue() == R.id.detailsFragment) {
                                Bundle detailArgs = this$0.getArguments();
                                // DETAIL_ID is null when arguments are missing and is passed as is
                                // to the click listener with mode 0.
                                String assetID = detailArgs == null ? null : detailArgs.getString("DETAIL_ID");
                                Button primaryButton = (Button) this$0.requireView().findViewById(R.id.btn_success_primary);
                                if (primaryButton != null) {
                                    primaryButton.setOnClickListener(new PaymentResultClickListener(assetID, this$0, 0));
                                }
                            } else if (destination != null && destination.intValue() == R.id.liveStreamDetailFragment) {
                                Bundle liveArgs = this$0.getArguments();
                                // Live-stream destinations pass DETAIL_ID to the same listener
                                // class with mode 1.
                                String liveStreamID = liveArgs == null ? null : liveArgs.getString("DETAIL_ID");
                                Button primaryButton = (Button) this$0.requireView().findViewById(R.id.btn_success_primary);
                                if (primaryButton != null) {
                                    primaryButton.setOnClickListener(new PaymentResultClickListener(liveStreamID, this$0, 1));
                                }
                            } else {
                                // With any other destination, or no arguments, there is no target
                                // to open, so the primary button is removed from the layout.
                                Button primaryButton = (Button) this$0.requireView().findViewById(R.id.btn_success_primary);
                                if (primaryButton != null) {
                                    primaryButton.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    // Success analytics run for every Success state, including non-Ready or
                    // already handled billing results, and report an empty failure cause.
                    TrackerDispatcher dispatcher = this$0.getTracker().dispatcher;
                    EventProperties properties = new EventProperties();
                    properties.eventName = "checkout result page loaded";
                    Map<String, Object> params = properties.params;
                    params.put("referal", "tvod");
                    params.put("check-out_result", "succeed");
                    params.put("cause_for_failure", "");
                    dispatcher.dispatchEvent(properties);
                } else if (it instanceof TVODPaymentResultUiState.Fail) {
                    FrameLayout container = (FrameLayout) this$0.requireView().findViewById(R.id.container);
                    if (container != null) {
                        container.setVisibility(View.VISIBLE);
                    }
                    this$0.hideLoading();
                    // Fail shows the failure layout with the state's order id, error code and
                    // error message.
                    TVODPaymentResultUiState.Fail failResult = (TVODPaymentResultUiState.Fail) it;
                    View layoutFail = this$0.requireView().findViewById(R.id.layout_fail);
                    if (layoutFail != null) {
                        layoutFail.setVisibility(View.VISIBLE);
                    }
                    TextView txnRefView = (TextView) this$0.requireView().findViewById(R.id.tvTxnRefFail);
                    if (txnRefView != null) {
                        // The order id comes from the Fail state, not from the fragment arguments,
                        // and is prefixed with '#' as on the success screen.
                        txnRefView.setText("#" + failResult.getOrderId());
                    }
                    TextView errorCodeView = (TextView) this$0.requireView().findViewById(R.id.tv_error_code);
                    if (errorCodeView != null) {
                        errorCodeView.setText(failResult.getErrorCode());
                    }
                    TextView errorDescView = (TextView) this$0.requireView().findViewById(R.id.tv_error_des);
                    if (errorDescView != null) {
                        errorDescView.setText(failResult.getErrorMsg());
                    }
                    // The support line is the support label, a space, and the hotline number in
                    // bold; the Completed branch builds the same text for its own view.
                    SpannableStringBuilder supportText = new SpannableStringBuilder();
                    supportText.append(this$0.getString(R.string.payment_support));
                    supportText.append(" ");
                    supportText.append(this$0.getString(R.string.hotline_number), new StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    AppCompatTextView tvSupport = (AppCompatTextView) this$0.requireView().findViewById(R.id.tvSupport);
                    if (tvSupport != null) {
                        tvSupport.setText(supportText);
                    }
                    Button secondaryButton = (Button) this$0.requireView().findViewById(R.id.btn_fail_secondary);
                    if (secondaryButton != null) {
                        // The failure buttons use action codes 1 (secondary) and 2 (primary) of
                        // PaymentResultActionListener.
                        secondaryButton.setOnClickListener(new PaymentResultActionListener(this$0, 1));
                    }
                    Button primaryButton = (Button) this$0.requireView().findViewById(R.id.btn_fail_primary);
                    if (primaryButton != null) {
                        primaryButton.setOnClickListener(new PaymentResultActionListener(this$0, 2));
                    }
                    PaymentTracker tracker = this$0.getTracker();
                    // The failure analytics event reports the error message as the cause, so an
                    // empty message gives an empty cause, the same value the success event sends.
                    String cause = failResult.getErrorMsg();
                    TrackerDispatcher dispatcher = tracker.dispatcher;
                    EventProperties properties = new EventProperties();
                    properties.eventName = "checkout result page loaded";
                    Map<String, Object> params = properties.params;
                    params.put("referal", "tvod");
                    params.put("check-out_result", "failed");
                    params.put("cause_for_failure", cause);
                    dispatcher.dispatchEvent(properties);
                } else if (Objects.equals(it, TVODPaymentResultUiState.Completed.INSTANCE)) {
                    FrameLayout container = (FrameLayout) this$0.requireView().findViewById(R.id.container);
                    if (container != null) {
                        container.setVisibility(View.VISIBLE);
                    }
                    this$0.hideLoading();
                    View layoutPending = this$0.requireView().findViewById(R.id.layout_pending);
                    if (layoutPending != null) {
                        layoutPending.setVisibility(View.VISIBLE);
                    }
                    SpannableStringBuilder supportText = new SpannableStringBuilder();
                    supportText.append(this$0.getString(R.string.payment_support));
                    supportText.append(" ");
                    supportText.append(this$0.getString(R.string.hotline_number), new StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((AppCompatTextView) this$0.requireView().findViewById(R.id.tv_support)).setText(supportText);
                    SpannableStringBuilder descriptionText = new SpannableStringBuilder();
                    descriptionText.append(this$0.getString(R.string.payment_response_later));
                    descriptionText.append(" ");
                    descriptionText.append(this$0.getString(R.string.account_payment_history), new StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView) this$0.requireView().findViewById(R.id.tv_description)).setText(descriptionText);
                    // The pending primary button uses action code 0; Completed sends no analytics
                    // event.
                    Button primaryButton = (Button) this$0.requireView().findViewById(R.id.btn_pending_primary);
                    if (primaryButton != null) {
                        primaryButton.setOnClickListener(new PaymentResultActionListener(this$0, 0));
                    }
                }
                // Any other state type matches no branch and leaves the views unchanged.
                return;
            // Every kind other than 0 treats the value as an EventProperties UI event.
            default:
                TVODPaymentResultFragment owner = fragment;
                EventProperties event = (EventProperties) obj;
                int j = TVODPaymentResultFragment.DEFAULT_VALUE;
                // Only "ui/show_toast" events are handled. The message is passed only when it is a
                // String, so a missing or non-string message reaches showToast as null.
                if (Objects.equals(event.eventName, "ui/show_toast")) {
                    Object message = event.params.get("message");
                    owner.showToast(message instanceof String ? (String) message : null);
                    return;
                }
                // Events with any other name are ignored.
                return;
        }
    }

    /**
     * The fragment is passed first and the kind second, and both are final once set.
     */
    public TVODPaymentResultObserver(TVODPaymentResultFragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }
}
