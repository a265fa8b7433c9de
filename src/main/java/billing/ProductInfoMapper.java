/*
 * Serves two RxJava roles for a GooglePlayPaymentProtocol owner. As a Function, it maps a
 * SkuDetails into a ProductResult wrapped in a Single. As a SingleOnSubscribe, it emits TRUE once
 * the owner's BillingClient is connected, or an error built by the owner's helper otherwise. All
 * state is read through the owner reference; the instance holds nothing else.
 */
package billing;

import payment.ProductResult;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import com.android.billingclient.api.SkuDetails;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.functions.Function;

import dorvivio.phim.tv.payment.GooglePlayPaymentProtocol;

public final class ProductInfoMapper implements Function, SingleOnSubscribe {
  public final GooglePlayPaymentProtocol owner;

  public ProductInfoMapper(GooglePlayPaymentProtocol owner, int kind) {
    this.owner = owner;
  }

  /**
   * Expects the upstream value to be a SkuDetails; any other type fails here with
   * ClassCastException.
   */
  @Override public Object apply(Object value) {
    SkuDetails details = (SkuDetails) value;
    // original price if present, otherwise the current price
    long priceMicros = details.getOriginalPriceAmountMicros();
    String priceCurrencyCode = details.getPriceCurrencyCode();
    String price = details.getPrice();
    // The package name comes from the owner's own owner object, not from the SkuDetails.
    String packageName = owner.getOwner().getPackageName();
    ProductResult info = new ProductResult(priceMicros, priceCurrencyCode, price, packageName);
    return Single.just(info);
  }

  @Override public void subscribe(SingleEmitter emitter) {
    // A client that is already ready completes the Single at once with TRUE.
    if (owner.getBillingClient().isReady())
      emitter.onSuccess(Boolean.TRUE);
    owner.getBillingClient().startConnection(new BillingClientStateListener() {
      @Override public void onBillingSetupFinished(BillingResult result) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
          emitter.onSuccess(Boolean.TRUE);
        } else {
          // Any non-OK setup code becomes an error through the owner's helper, carrying both the
          // response code and the debug message.
          emitter.onError(owner.getHelper().fromCode(result.getResponseCode(), result.getDebugMessage()));
        }
      }

      @Override public void onBillingServiceDisconnected() {
        // A dropped service connection is reported as SERVICE_DISCONNECTED with an empty debug
        // message.
        emitter.onError(owner.getHelper().fromCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, ""));
      }
    });
  }
}
