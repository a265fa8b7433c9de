/*
 * Handles the two chained purchase queries: stage 0 collects in-app purchases and then starts the
 * subscription query, and stage 1 collects subscriptions. Stage 1 ends the billing connection when
 * both lists are still empty. The two constructors differ only in argument order, which picks the
 * stage. Results are appended to lists owned by the caller and shared by both stages, so the
 * stages must run in that order.
 */
package app.billing;

import java.util.List;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import kotlin.jvm.internal.Intrinsics;

public final class PurchaseQueryListener implements PurchasesResponseListener {
    public final int classId;
    public final BillingManager billing;
    public final List otherList;
    public final List purchaseList;

    public PurchaseQueryListener(List list, List list2, BillingManager billingManager) {
        // Stage-one constructor: purchaseList holds subscriptions and otherList holds in-app
        // purchases.
        this.classId = 1;
        this.purchaseList = list;
        this.otherList = list2;
        this.billing = billingManager;
    }

    public PurchaseQueryListener(List list, BillingManager billingManager, List list2) {
        // Stage-zero constructor: purchaseList holds in-app purchases and otherList holds
        // subscriptions.
        this.classId = 0;
        this.purchaseList = list;
        this.billing = billingManager;
        this.otherList = list2;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List purchases) {
        switch (this.classId) {
            case 0:
                List purchaseInApp = this.purchaseList;
                BillingManager billingManager = this.billing;
                List purchaseSubs = this.otherList;
                Intrinsics.checkNotNullParameter(purchaseInApp, "$purchaseInApp");
                Intrinsics.checkNotNullParameter(billingManager, "this$0");
                Intrinsics.checkNotNullParameter(purchaseSubs, "$purchaseSubs");
                Intrinsics.checkNotNullParameter(billingResult, "responseCode");
                // Purchases are added only when the response code is 0 (OK) and the list is
                // non-empty; a failed query still moves on to the subscription query.
                if (billingResult.getResponseCode() == 0 && !(purchases == null || purchases.isEmpty())) {
                    Intrinsics.checkNotNullExpressionValue(purchases, "purchasesList");
                    purchaseInApp.addAll(purchases);
                }
                BillingClient billingClient = billingManager.getBillingClient();
                // Without a billing client the chain stops here, so the subscription stage never
                // runs and the connection-closing check is skipped.
                if (billingClient == null) {
                    return;
                }
                // Swaps the list roles: purchaseSubs becomes purchaseList and purchaseInApp
                // becomes otherList in the stage-one constructor.
                billingClient.queryPurchasesAsync("subs", new PurchaseQueryListener(purchaseSubs, purchaseInApp, billingManager));
                return;
            default:
                List purchaseSubs2 = this.purchaseList;
                List purchaseInApp2 = this.otherList;
                BillingManager billingManager2 = this.billing;
                Intrinsics.checkNotNullParameter(purchaseSubs2, "$purchaseSubs");
                Intrinsics.checkNotNullParameter(purchaseInApp2, "$purchaseInApp");
                Intrinsics.checkNotNullParameter(billingManager2, "this$0");
                Intrinsics.checkNotNullParameter(billingResult, "responseCode");
                if (billingResult.getResponseCode() == 0) {
                    if (!(purchases == null || purchases.isEmpty())) {
                        Intrinsics.checkNotNullExpressionValue(purchases, "purchasesList");
                        purchaseSubs2.addAll(purchases);
                    }
                }
                // The client is closed and cleared only when neither query found a purchase;
                // otherwise it stays open and nothing more happens here.
                if (purchaseInApp2.isEmpty() && purchaseSubs2.isEmpty()) {
                    BillingClient billingClient2 = billingManager2.getBillingClient();
                    if (billingClient2 != null) {
                        billingClient2.endConnection();
                    }
                    billingManager2.setBillingClient(null);
                    return;
                }
                return;
        }
    }
}
