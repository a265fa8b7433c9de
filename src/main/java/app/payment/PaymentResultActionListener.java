/*
 * Handles clicks on the TVOD payment result screen, where a fixed integer action code chosen at
 * construction decides what a click does. Each branch reads the fragment it was built with only
 * when the click happens, so that fragment's arguments, navigation controller and view model must
 * be available then. Codes 0 to 3 have their own branches, and every other code falls to the
 * default branch. The branches that can go to the lobby check the boolean argument
 * MP_SIGN_IN_PAYMENT_TVOD; a missing key or null arguments counts as false, and they pop the back
 * stack instead.
 */
package app.payment;

import android.content.Intent;
import app.common2.AppActivity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.os.BundleKt;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import app.analytics.TrackerDispatcher;
import app.common2.BaseFragment;
import app.remoteconfig.RemoteConfigSource;
import app.util2.AppUtilsKt;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.ui.payment.tvod.TVODPaymentResultFragment;

public final class PaymentResultActionListener implements View.OnClickListener {

    /**
     * Picks the switch branch and never changes after construction.
     */
    public final int action;
    public final TVODPaymentResultFragment fragment;

    public PaymentResultActionListener(TVODPaymentResultFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        boolean hasReminder;
        boolean hasHotline;
        switch (this.action) {
            case 0: {
                TVODPaymentResultFragment fragment = this.fragment;
                // Navigates to the home destination with no arguments and no navigation options.
                NavHostFragment.findNavController(fragment).navigate(R.id.homeFragment, null, null);
                return;
            }
            case 1: {
                TVODPaymentResultFragment fragment = this.fragment;
                // The getter returns the remote config source; if it is null, the branch ends in
                // the uninitialized-property exception and does not dial.
                RemoteConfigSource configsProvider = fragment.getAnalytics();
                if (configsProvider != null) {
                    String hotline = configsProvider.getString("hotline_support");
                    // If hotline_support is empty, the click does nothing; a value of 123 becomes
                    // the data URI tel:123.
                    if (hotline.length() <= 0) {
                        hasHotline = false;
                    } else {
                        hasHotline = true;
                    }
                    if (hasHotline) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(Intrinsics.stringPlus("tel:", hotline)));
                        // ACTION_DIAL opens a dialer with the number filled in but does not place
                        // the call itself.
                        AppUtilsKt.startActivitySafely(fragment, intent);
                        return;
                    }
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("configsProvider");
                throw null;
            }
            case 2: {
                TVODPaymentResultFragment fragment = this.fragment;
                NavHostFragment.findNavController(fragment).popBackStack();
                return;
            }
            case 3: {
                TVODPaymentResultFragment fragment = this.fragment;
                // The event is sent before any toast or navigation, tagged with flow_name tvod, so
                // it is recorded whichever way the branch leaves.
                TrackerDispatcher tracker = fragment.getViewModel().services.analytics;
                EventProperties properties = new EventProperties();
                properties.eventName = "payment_success_select_homepage";
                properties.params.put("flow_name", "tvod");
                tracker.dispatchEvent(properties);
                Bundle arguments = fragment.getArguments();
                if (arguments != null) {
                    // The toast only appears when SHOW_REMINDER_TOAST holds a non-empty string,
                    // and 5000 is passed as its duration argument.
                    String reminder = arguments.getString("SHOW_REMINDER_TOAST");
                    if (reminder != null) {
                        if (reminder.length() <= 0) {
                            hasReminder = false;
                        } else {
                            hasReminder = true;
                        }
                        if (hasReminder) {
                            fragment.showMessage(reminder, 5000, null);
                        }
                    }
                }
                Bundle arguments2 = fragment.getArguments();
                // The argument bundle is read again here, so a missing bundle skips the toast and
                // also chooses the home path below.
                if (arguments2 != null ? arguments2.getBoolean("MP_SIGN_IN_PAYMENT_TVOD", false) : false) {
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_to_lobbyFragment, null, null);
                    return;
                } else {
                    // Pops down to homeFragment and keeps it, because inclusive is false; if home
                    // is not on the back stack, the navigation library pops nothing.
                    NavHostFragment.findNavController(fragment).popBackStack(R.id.homeFragment, false);
                    return;
                }
            }
            default: {
                TVODPaymentResultFragment fragment = this.fragment;
                // Runs for any code other than 0 to 3, and resets the view model's services before
                // either navigation path.
                fragment.getViewModel().services.reset();
                Bundle arguments3 = fragment.getArguments();
                if (arguments3 != null ? arguments3.getBoolean("MP_SIGN_IN_PAYMENT_TVOD", false) : false) {
                    Pair[] pairs = new Pair[4];
                    // Takes the current back stack entry; when there is no entry or destination,
                    // NAVIGATION_REQUEST is still put into the bundle with a null value.
                    NavBackStackEntry entry = NavHostFragment.findNavController(fragment).getCurrentBackStackEntry();
                    Integer integer;
                    NavDestination destination;
                    if (entry != null && (destination = entry.getDestination()) != null) {
                        integer = Integer.valueOf(destination.getId());
                    } else {
                        integer = null;
                    }
                    pairs[0] = new Pair<>("NAVIGATION_REQUEST", integer);
                    Boolean flag = Boolean.TRUE;
                    pairs[1] = new Pair<>("MP_TVOD_PAYMENT_SUCCESS", flag);
                    pairs[2] = new Pair<>("MP_SHOW_POPUP_TVOD_RENTED", flag);
                    pairs[3] = new Pair<>("MP_TVOD_IDENTIFY", flag);
                    // The lobby receives the destination id plus three flags, all set to true.
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_to_lobbyFragment, BundleKt.bundleOf(pairs), null);
                    return;
                }
                NavHostFragment.findNavController(fragment).popBackStack();
                return;
            }
        }
    }
}
