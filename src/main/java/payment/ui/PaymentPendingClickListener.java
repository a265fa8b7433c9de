/*
 * Routes three buttons of PaymentPendingFragment by the constructor index: 0 goes to the home
 * destination, 1 contacts support, and any other index opens payment history. Support shows a
 * dialog for global users. Other users get a dial intent whose number is the hotline_support value
 * from Firebase Remote Config. Navigation passes no arguments and no navigation options.
 */
package payment.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import app.util2.AppUtilsKt;
import app.remoteconfig.RemoteConfigHolder;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import kotlin.jvm.internal.Intrinsics;
import app.support.ContextUtils;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.ui.payment.PaymentPendingFragment;

public final class PaymentPendingClickListener implements View.OnClickListener {
    public final int index;
    public final PaymentPendingFragment fragment;

    public PaymentPendingClickListener(PaymentPendingFragment paymentPendingFragment, int i) {
        this.index = i;
        this.fragment = paymentPendingFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                PaymentPendingFragment fragmentToHome = this.fragment;
                int homeCode = PaymentPendingFragment.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(fragmentToHome, "this$0");
                // Null arguments and options: the home destination receives no bundle and uses the
                // action's own navigation settings.
                NavHostFragment.findNavController(fragmentToHome).navigate(R.id.action_to_homeFragment, null, null);
                return;
            case 1:
                PaymentPendingFragment fragmentToDial = this.fragment;
                int dialCode = PaymentPendingFragment.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(fragmentToDial, "this$0");
                if (fragmentToDial.getPreferenceStorage().isGlobalUser()) {
                    // For global users the dialog replaces dialing, and the method returns before
                    // Remote Config is read.
                    ContextUtils.INSTANCE.showSupportDialog(fragmentToDial.getContext());
                    return;
                }
                RemoteConfigHolder remoteConfigHolder = RemoteConfigHolder.Companion.getInstance();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                FirebaseRemoteConfig featureConfig = null;
                // The holder and its config may each be null, in which case getString is never
                // called.
                String hotline = (remoteConfigHolder == null || (featureConfig = remoteConfigHolder.getConfig()) == null) ? null : featureConfig.getString("hotline_support");
                intent.setData(Uri.parse(Intrinsics.stringPlus("tel:", hotline)));
                // Started without checking that any app resolves the dial intent.
                AppUtilsKt.startActivitySafely(fragmentToDial, intent);
                return;
            default:
                PaymentPendingFragment fragmentToHistory = this.fragment;
                int historyCode = PaymentPendingFragment.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(fragmentToHistory, "this$0");
                // findNavController throws IllegalStateException if the fragment has no
                // NavController at click time.
                NavHostFragment.findNavController(fragmentToHistory).navigate(R.id.action_to_historyPaymentFragment, null, null);
                return;
        }
    }
}
