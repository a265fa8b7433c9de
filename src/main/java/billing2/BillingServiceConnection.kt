/*
 * Receives the binder when the bound billing service connects and stores, in InAppBillingStore,
 * the interface returned by calling IInAppBillingService.Stub.asInterface through reflection;
 * disconnects are ignored.
 */
package billing2

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import app.analytics4.SdkCore
import safety.CrashGuard

class BillingServiceConnection : ServiceConnection {

    override fun onServiceDisconnected(className: ComponentName) {
        // Service disconnected
    }

    override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
        val context = SdkCore.getContext()
        var billingService: Any? = null
        if (!CrashGuard.isDisabled(BillingReflector::class.java)) {
            try {
                billingService = BillingReflector.invokeMethod(
                    context,
                    "com.android.vending.billing.IInAppBillingService\$Stub",
                    "asInterface",
                    null,
                    arrayOf(service)
                )
            } catch (t: Throwable) {
                CrashGuard.handleThrowable(t, BillingReflector::class.java)
            }
        }
        // This assignment runs even when the reflection call is skipped or throws, so the store
        // then holds null and not an earlier service.
        InAppBillingStore.inAppBillingService = billingService
    }
}
