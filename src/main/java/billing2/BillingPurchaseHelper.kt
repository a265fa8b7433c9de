/*
 * Queries in-app purchases through a shared billing client kept in BillingClientHolder, and hands
 * cached purchases to BillingSupport before clearing that cache. queryInAppPurchases connects the
 * client on first use under a lock on the holder's state object. It returns early when the
 * Purchase class is not found, the holder yields no instance, or the state is not ready. Otherwise
 * it runs the async query with a PurchaseQueryCallback when BillingSupport reports in-app support,
 * and the sync query when it does not. Both methods check CrashGuard first and pass any Throwable
 * to CrashGuard.handleThrowable.
 */
package billing2

import android.content.Context
import callbacks.PurchaseQueryCallback
import purchases.JobRunnable
import purchases.LogCallback
import safety.CrashGuard

/**
 * Helper object for managing billing purchases
 */
object BillingPurchaseHelper {

    /**
     * Queries in-app purchases
     * @param context The application context
     */
    @JvmStatic
    fun queryInAppPurchases(context: Context) {
        if (CrashGuard.isDisabled(BillingPurchaseHelper::class.java)) return
        
        try {
            // Check if billing API is available
            CustomClickListener.findClass("com.android.billingclient.api.Purchase") ?: return
            
            // Initialize billing client if needed
            val billingClient = synchronized(BillingClientHolder.state) {
                // The flag is read and set inside the same lock, so two concurrent callers cannot
                // both call connect. It is set as soon as connect returns, even if the connection
                // is not ready yet, which is why readiness is checked separately below.
                if (BillingClientHolder.initialized().get()) {
                    BillingClientHolder.instance
                } else {
                    BillingClientHolder.state.connect(context)
                    BillingClientHolder.initialized().set(true)
                    BillingClientHolder.instance
                }
            } ?: return
            
            val state = BillingClientHolder.state
            // This check runs after the lock is released, so a client that is still connecting
            // makes the call return without querying.
            if (!state.isReady().get()) return
            
            // Query in-app purchases
            if (BillingSupport.isInAppSupported()) {
                val callback = LogCallback.INSTANCE
                if (!CrashGuard.isDisabled(billingClient)) {
                    try {
                        billingClient.queryPurchasesAsync(
                            "inapp",
                            PurchaseQueryCallback(
                                billingClient,
                                callback
                            )
                        )
                    } catch (t: Throwable) {
                        CrashGuard.handleThrowable(t, billingClient)
                    }
                }
            } else {
                billingClient.queryPurchasesSync("inapp", JobRunnable.INSTANCE)
            }
        } catch (t: Throwable) {
            CrashGuard.handleThrowable(t, BillingPurchaseHelper::class.java)
        }
    }

    /**
     * Hands the cached purchases to [BillingSupport] and clears the cache
     */
    fun clearCache() {
        if (CrashGuard.isDisabled(this)) return
        
        try {
            val state = BillingClientHolder.state
            BillingSupport.detachListeners(
                state.getPurchases(),
                state.getListeners()
            )
            // The cache is cleared only after detachListeners returns; if that call throws, the
            // cached purchases stay in place.
            state.getPurchases().clear()
        } catch (t: Throwable) {
            CrashGuard.handleThrowable(t, this)
        }
    }
}
