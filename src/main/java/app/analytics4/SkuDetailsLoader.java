/*
 * Works as an RxJava mapper: apply scans a list of SkuDetails for the bound id and returns a
 * Single with the match, or a Single failing with an ITEM_NOT_AVAILABLE BillingException when
 * nothing matches.
 */
package app.analytics4;

import billing.BillingError;
import billing.BillingException;

import com.android.billingclient.api.SkuDetails;

import java.util.Iterator;
import java.util.List;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.functions.Function;

import kotlin.jvm.internal.Intrinsics;

/**
 * Bound to one SKU id. As a mapper it picks that SKU from a list.
 */
public final class SkuDetailsLoader implements Function {
    public final String skuId;

    @Override
    public Object apply(Object skuList) {
        String id = this.skuId;
        List skus = (List) skuList;
        Iterator iterator = skus.iterator();

        SkuDetails match;
        do {
            if (!iterator.hasNext()) {
                match = null;
                break;
            }

            SkuDetails candidate = (SkuDetails) iterator.next();
            // areEqual accepts null, so a null skuId matches only a candidate whose getSku()
            // returns null; with duplicate SKUs the first one in the list wins.
            if (Intrinsics.areEqual(candidate.getSku(), id)) {
                match = candidate;
                break;
            }
        } while (true);

        SkuDetails skuDetails = match;

        // An empty list reaches this line with no match and also yields the error Single.
        return skuDetails != null ? Single.just(skuDetails) : Single.error(new BillingException(BillingError.ITEM_NOT_AVAILABLE, ""));
    }

    public SkuDetailsLoader(String skuId, int variant) {
        this.skuId = skuId;
    }
}
