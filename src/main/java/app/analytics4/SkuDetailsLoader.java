package app.analytics4;

import app.activityresult.FeatureCheck;

import billing.BillingError;
import billing.BillingException;

import com.android.billingclient.api.SkuDetails;

import java.util.Iterator;
import java.util.List;

import reports.ReportData;

import rxcore.PaymentObservable;

import rxfunctions.Mapper;

import rxsingle.SingleValue;

import storage.ReportStorage;

import support.Checks;

/**
 * Bound to one SKU id. As a feature-check callback it stores a report, and as a mapper it picks
 * that SKU from a list.
 */
public final class SkuDetailsLoader implements FeatureCheck.Callback, Mapper {
    public final String skuId;

    @Override
    public void onChecked(boolean enabled) {
        // A report is written only when the check is enabled and both message and details exist.
        try {
            if (enabled) {
                ReportData util = new ReportData(this.skuId);

                if (util.message != null && util.details != null) {
                    ReportStorage.write(util.name, util.toString());
                }
            }
        } catch (Exception e) {
            // failures while storing the report are ignored
        }
    }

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
            if (Checks.areEqual(candidate.d(), id)) {
                match = candidate;
                break;
            }
        } while (true);

        SkuDetails skuDetails = match;

        return skuDetails != null ? new SingleValue<>(skuDetails) : PaymentObservable.error(new BillingException(BillingError.ITEM_NOT_AVAILABLE, ""));
    }

    public SkuDetailsLoader(String skuId, int variant) {
        this.skuId = skuId;
    }
}
