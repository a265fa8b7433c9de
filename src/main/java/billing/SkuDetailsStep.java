/*
 * Drives a purchase request from product lookup to its result. As a Function of kind 0, it queries
 * SKU details for the request's product id and type and flatMaps them into kind 1. Kind 1 launches
 * the billing flow through BillingPurchaseCallback and then subscribes to a Single of kind 2. That
 * instance, as a SingleOnSubscribe, parks the request and its emitter in the owner's
 * PurchaseManager, so the Single succeeds only when other code uses that pending emitter with an
 * ApiResult.
 */
package billing;

import billingflow.BillingPurchaseCallback;

import payment.ApiResult;
import payment.BillingRequest;

import com.android.billingclient.api.SkuDetails;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.functions.Function;

import kotlin.Pair;

import kotlin.jvm.internal.Ref;

import dorvivio.phim.tv.payment.GooglePlayPaymentProtocol;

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
        Single skuDetails = owner.querySkuDetails(request.productId, request.type).retryWhen(new RetryHandler(new Ref.IntRef(), 3, 0));
        SkuDetailsStep next = new SkuDetailsStep(owner, request, 1);
        return skuDetails.flatMap(next);
      }
      default: {
        SkuDetails details = (SkuDetails) o;
        BillingPurchaseCallback launch = new BillingPurchaseCallback(details, request, owner);
        Completable launchFlow = Completable.create(launch);
        // andThen subscribes to this Single only after the launch Completable completes, so the
        // pending entry is registered after the flow has started. Defer builds a fresh step for
        // each subscription.
        Single result = Single.defer(() -> Single.create(new SkuDetailsStep(owner, request, 2)));
        // starts the billing flow, then waits for its result
        return launchFlow.andThen(result);
      }
    }
  }

  @Override public void subscribe(SingleEmitter emitter) {
    PurchaseManager purchaseManager = owner.getPurchaseManager();
    // The Single is neither completed nor failed here; it stays open until the stored emitter is
    // used elsewhere.
    purchaseManager.setPending(new Pair<BillingRequest, SingleEmitter<ApiResult>>(request, emitter));
  }
}
