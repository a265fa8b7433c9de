/*
 * Handles three buttons of PaymentFailFragment, picked by the constructor index: 0 contacts
 * support, 1 opens the dialer, and any other index pops the back stack. For global users, index 0
 * shows a support dialog and index 1 does nothing. Other users get an ACTION_DIAL intent whose
 * number comes from the hotline_support key in Firebase Remote Config. Only index 0 checks that
 * some app resolves the intent before starting it.
 */
package payment.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import app.util2.AppUtilsKt;
import app.remoteconfig.RemoteConfigHolder;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import kotlin.jvm.internal.Intrinsics;
import app.support.ContextUtils;
import dorvivio.phim.tv.ui.payment.PaymentFailFragment;

public final class PaymentFailClickListener implements View.OnClickListener {
    public final int index;
    public final PaymentFailFragment fragment;

    public PaymentFailClickListener(PaymentFailFragment paymentFailFragment, int i) {
        this.index = i;
        this.fragment = paymentFailFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                PaymentFailFragment fragmentToSupport = this.fragment;
                int supportCode = PaymentFailFragment.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(fragmentToSupport, "this$0");
                // Global users never reach the dialer from this button; the dialog replaces it.
                if (fragmentToSupport.getPreferenceStorage().isGlobalUser()) {
                    ContextUtils.INSTANCE.showSupportDialog(fragmentToSupport.getContext());
                    return;
                }
                RemoteConfigHolder supportConfigHolder = RemoteConfigHolder.Companion.getInstance();
                FirebaseRemoteConfig supportConfig = null;
                // Read at click time from the active Remote Config values, so a newly activated
                // hotline takes effect without rebuilding the listener.
                String supportHotline = (supportConfigHolder == null || (supportConfig = supportConfigHolder.getConfig()) == null) ? null : supportConfig.getString("hotline_support");
                Intent supportIntent = new Intent(Intent.ACTION_DIAL);
                // For example, a hotline of 19001234 gives the URI tel:19001234; ACTION_DIAL only
                // fills in the dialer and does not place the call.
                supportIntent.setData(Uri.parse(Intrinsics.stringPlus("tel:", supportHotline)));
                // getContext returns null when the fragment is detached, so the intent is dropped.
                if (fragmentToSupport.getContext() == null) {
                    return;
                }
                // Only dial when some installed app can handle the intent
                Context context = fragmentToSupport.getContext();
                boolean canDial;
                if (context == null) {
                    canDial = false;
                } else {
                    PackageManager packageManager = context.getPackageManager();
                    // A null PackageManager counts as unable to dial, as does resolveActivity
                    // returning null when no activity matches.
                    canDial = (packageManager == null ? null : supportIntent.resolveActivity(packageManager)) != null;
                }
                if (canDial) {
                    AppUtilsKt.startActivitySafely(fragmentToSupport, supportIntent);
                }
                return;
            case 1:
                PaymentFailFragment fragmentToDial = this.fragment;
                int dialCode = PaymentFailFragment.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(fragmentToDial, "this$0");
                // Global users get no action from this button, unlike index 0, which shows them a
                // dialog.
                if (!fragmentToDial.getPreferenceStorage().isGlobalUser()) {
                    RemoteConfigHolder remoteConfigHolder = RemoteConfigHolder.Companion.getInstance();
                    FirebaseRemoteConfig featureConfig = null;
                    String hotline = (remoteConfigHolder == null || (featureConfig = remoteConfigHolder.getConfig()) == null) ? null : featureConfig.getString("hotline_support");
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(Intrinsics.stringPlus("tel:", hotline)));
                    // Started without the resolveActivity check that index 0 performs.
                    AppUtilsKt.startActivitySafely(fragmentToDial, intent);
                    return;
                }
                return;
            default:
                PaymentFailFragment fragmentToBack = this.fragment;
                int backCode = PaymentFailFragment.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(fragmentToBack, "this$0");
                // Returns to the previous destination; the boolean from popBackStack, false when
                // nothing could be popped, is ignored.
                NavHostFragment.findNavController(fragmentToBack).popBackStack();
                return;
        }
    }
}
