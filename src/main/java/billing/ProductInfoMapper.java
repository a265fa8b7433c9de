package billing;

import billingmodel.ProductInfo;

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
   * The result is wrapped in Single.just so this can be passed to flatMap.
   */
  @Override public Object apply(Object value) {
    SkuDetails details = (SkuDetails) value;
    // original price if present, otherwise the current price
    long priceMicros = details.getOriginalPriceAmountMicros();
    String priceCurrencyCode = details.getPriceCurrencyCode();
    String price = details.getPrice();
    // The package name comes from the owner's activity, not from the SKU.
    String packageName = owner.activity.getPackageName();
    ProductInfo info = new ProductInfo(priceMicros, priceCurrencyCode, price, packageName);
    return Single.just(info);
  }

  @Override public void subscribe(SingleEmitter emitter) {
    if (owner.connection.isReady())
      emitter.onSuccess(Boolean.TRUE);
    // The emitter is handed to the connection listener.
    owner.connection.startConnection(new AddListClickListener(emitter, owner));
  }
}
