package billing;

import app.activityresult.SkipCountdownTimer;

import billingflow.BillingPurchaseCallback;

import payment.BillingRequest;

import com.android.billingclient.api.SkuDetails;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.functions.Function;

import kotlin.Pair;

import app.bytes.NavigationUtils;

import dorvivio.phim.tv.payment.GooglePlayPaymentProtocol;

/**
 * Kind 0 turns a request into the purchase Single. Kind 1 runs once the SKU details are loaded.
 */
public final class SkuDetailsStep implements Function, SingleOnSubscribe {
  public final int kind;
  public final GooglePlayPaymentProtocol owner;
  public final BillingRequest request;

  public SkuDetailsStep(GooglePlayPaymentProtocol owner, BillingRequest request, int kind) {
    this.kind = kind;
    this.owner = owner;
    this.request = request;
  }

  @Override public Object apply(Object o) {
    switch (kind) {
      case 0: {
        // loads the SKU details, retrying up to 3 times
        Single skuDetails = NavigationUtils.withRetry(owner.querySkuDetails(request.skuId, request.skuType), 3);
        SkuDetailsStep next = new SkuDetailsStep(owner, request, 1);
        // The incoming value is ignored; the request given at construction drives the query.
        return skuDetails.flatMap(next);
      }
      default: {
        SkuDetails details = (SkuDetails) o;
        BillingPurchaseCallback launch = new BillingPurchaseCallback(details, request, owner);
        Completable launchFlow = Completable.create(launch);
        SkipCountdownTimer resultSupplier = new SkipCountdownTimer(owner, request);
        // Deferred so the result source is built only after the launch Completable finishes.
        Single result = Single.defer(resultSupplier);
        // starts the billing flow, then waits for its result
        return launchFlow.andThen(result);
      }
    }
  }

  /**
   * This Single is settled only through the stored emitter. A new subscription replaces any pair
   * already pending.
   */
  @Override public void subscribe(SingleEmitter emitter) {
    CustomClickListener purchaseManager = owner.purchaseManager;
    purchaseManager.pending = new Pair<>(request, emitter);
  }
}
