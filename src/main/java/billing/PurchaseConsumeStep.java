/*
 * Builds the Completable that finalizes a purchase on Google Play, either by acknowledging or by
 * consuming it through its purchase token. One class plays two roles, selected by kind. As a
 * Function, it ignores its input and returns Completable.create over a new instance. As a
 * CompletableOnSubscribe, it issues the Billing call and hands the emitter to a PurchaseCallback,
 * which later completes or fails it. The Billing call is sent only on subscription, so each
 * subscriber triggers its own request.
 */
package billing;

import payment.ApiResult;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.ConsumeParams;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableOnSubscribe;
import io.reactivex.rxjava3.functions.Function;

import dorvivio.phim.tv.payment.GooglePlayPaymentProtocol;

public final class PurchaseConsumeStep implements Function, CompletableOnSubscribe {
  /**
   * In apply, 0 leads to acknowledging and any other value to consuming; in subscribe, 2
   * acknowledges and any other value consumes.
   */
  public final int kind;
  public final ApiResult purchase;
  public final GooglePlayPaymentProtocol owner;

  public PurchaseConsumeStep(ApiResult purchase, GooglePlayPaymentProtocol owner, int kind) {
    this.kind = kind;
    this.purchase = purchase;
    this.owner = owner;
  }

  @Override public Object apply(Object o) {
    switch (kind) {
      case 0: {
        // acknowledges the purchase
        PurchaseConsumeStep step = new PurchaseConsumeStep(purchase, owner, 2);
        return Completable.create(step);
      }
      default: {
        // consumes the purchase
        PurchaseConsumeStep step = new PurchaseConsumeStep(purchase, owner, 3);
        return Completable.create(step);
      }
    }
  }

  @Override public void subscribe(CompletableEmitter emitter) {
    switch (kind) {
      case 2: {
        String token = purchase.purchaseToken;
        // A purchase without a token fails before any Billing call is made; since this runs inside
        // subscribe, Completable.create delivers the exception to the subscriber as an error.
        if (token == null) {
          throw new IllegalArgumentException("Purchase token must be set");
        }
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
        // The emitter is settled later, when the Billing library invokes the PurchaseCallback, not
        // when this method returns.
        owner.getBillingClient().acknowledgePurchase(params, new PurchaseCallback(emitter, owner, 1));
        return;
      }
      default: {
        String token = purchase.purchaseToken;
        if (token == null) {
          throw new IllegalArgumentException("Purchase token must be set");
        }
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(token).build();
        // Consuming uses the same token check and the same callback class as acknowledging; only
        // the params type and the client method differ.
        owner.getBillingClient().consumeAsync(params, new PurchaseCallback(emitter, owner, 0));
        return;
      }
    }
  }
}
