/*
 * Bridges Play Billing's acknowledge and consume callbacks to an RxJava CompletableEmitter. An OK
 * response completes the emitter, and any other code fails it with an error the owner's helper
 * builds from the code and debug message. One class implements both listener interfaces, so the
 * same instance type serves whichever Billing call it was passed to.
 */
package billing;

import billingmodel.ErrorInfo;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

import io.reactivex.rxjava3.core.CompletableEmitter;

import dorvivio.phim.tv.payment.GooglePlayPaymentProtocol;

public final class PurchaseCallback implements ConsumeResponseListener, AcknowledgePurchaseResponseListener {
  public final CompletableEmitter callback;
  public final GooglePlayPaymentProtocol owner;

  public PurchaseCallback(CompletableEmitter callback, GooglePlayPaymentProtocol owner, int kind) {
    this.callback = callback;
    this.owner = owner;
  }

  /**
   * Only the response code decides between completion and error; the debug message is used just
   * for the error.
   */
  @Override public void onAcknowledgePurchaseResponse(BillingResult result) {
    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      callback.onComplete();
    } else {
      ErrorInfo error = owner.getHelper().fromCode(result.getResponseCode(), result.getDebugMessage());
      callback.onError(error);
    }
  }

  /**
   * The purchaseToken argument is not read; the outcome depends on the result code alone, exactly
   * as for acknowledgement.
   */
  @Override public void onConsumeResponse(BillingResult result, String purchaseToken) {
    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      callback.onComplete();
    } else {
      ErrorInfo error = owner.getHelper().fromCode(result.getResponseCode(), result.getDebugMessage());
      callback.onError(error);
    }
  }
}
