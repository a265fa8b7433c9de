/*
 * Handles clicks that carry an optional message, with an action code that picks one of two
 * branches: code 0, or any other value. Both branches first pass a non-empty message to the
 * fragment's handleSelection. Then, when MP_SIGN_IN_PAYMENT_TVOD is set, they navigate to the
 * lobby with the previous back stack entry's destination id and true flags; otherwise they pop one
 * entry. Only code 0 resets the view model's services and adds the rented-popup flag.
 */
package app.payment;

import android.os.Bundle;
import android.view.View;

import androidx.core.os.BundleKt;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import kotlin.Pair;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.ui.payment.tvod.TVODPaymentResultFragment;

public final class PaymentResultClickListener implements View.OnClickListener {

    public final int action;
    /**
     * May be null or empty, and in both cases handleSelection is skipped.
     */
    public final String message;
    public final TVODPaymentResultFragment fragment;

    public PaymentResultClickListener(String message, TVODPaymentResultFragment fragment, int action) {
        this.action = action;
        this.message = message;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Integer integer;
        NavBackStackEntry entry;
        NavDestination destination;
        switch (this.action) {
            case 0: {
                String text = this.message;
                TVODPaymentResultFragment fragment = this.fragment;
                if ((text == null || text.length() == 0) ? false : true) {
                    // Runs before the services reset and before navigation, so the selection is
                    // handled while the fragment is still the current screen.
                    fragment.handleSelection(text);
                }
                // Only this branch resets the services, and it does so whether it then goes to the
                // lobby or pops.
                fragment.getViewModel().services.reset();
                Bundle arguments = fragment.getArguments();
                // A missing key or null arguments counts as false and leads to the plain pop
                // below.
                if (arguments != null ? arguments.getBoolean("MP_SIGN_IN_PAYMENT_TVOD", false) : false) {
                    Pair[] pairs = new Pair[4];
                    // The screen the result was opened from (the rental's details), where the
                    // lobby returns. With no such entry or destination, NAVIGATION_REQUEST is
                    // still put into the bundle, with a null value.
                    entry = NavHostFragment.findNavController(fragment).getPreviousBackStackEntry();
                    if (entry == null || (destination = entry.getDestination()) == null) {
                        integer = null;
                    } else {
                        integer = Integer.valueOf(destination.getId());
                    }
                    pairs[0] = new Pair<>("NAVIGATION_REQUEST", integer);
                    Boolean flag = Boolean.TRUE;
                    pairs[1] = new Pair<>("MP_TVOD_PAYMENT_SUCCESS", flag);
                    pairs[2] = new Pair<>("MP_SHOW_POPUP_TVOD_RENTED", flag);
                    pairs[3] = new Pair<>("MP_TVOD_IDENTIFY", flag);
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_to_lobbyFragment, BundleKt.bundleOf(pairs), null);
                    return;
                }
                // Pops just the top entry and passes no result back.
                NavHostFragment.findNavController(fragment).popBackStack();
                return;
            }
            // Every code except 0 lands here.
            default: {
                String text = this.message;
                TVODPaymentResultFragment fragment = this.fragment;
                if ((text == null || text.length() == 0) ? false : true) {
                    fragment.handleSelection(text);
                }
                Bundle arguments2 = fragment.getArguments();
                if (arguments2 != null ? arguments2.getBoolean("MP_SIGN_IN_PAYMENT_TVOD", false) : false) {
                    // Three pairs instead of four, because MP_SHOW_POPUP_TVOD_RENTED is left out,
                    // so the lobby gets no rented-popup flag from this path.
                    Pair[] pairs = new Pair[3];
                    entry = NavHostFragment.findNavController(fragment).getPreviousBackStackEntry();
                    // As in the first branch, a missing entry or destination still puts
                    // NAVIGATION_REQUEST into the bundle, with a null value.
                    if (entry == null || (destination = entry.getDestination()) == null) {
                        integer = null;
                    } else {
                        integer = Integer.valueOf(destination.getId());
                    }
                    pairs[0] = new Pair<>("NAVIGATION_REQUEST", integer);
                    Boolean flag = Boolean.TRUE;
                    pairs[1] = new Pair<>("MP_TVOD_PAYMENT_SUCCESS", flag);
                    pairs[2] = new Pair<>("MP_TVOD_IDENTIFY", flag);
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_to_lobbyFragment, BundleKt.bundleOf(pairs), null);
                    return;
                }
                // The services are not reset on this path before popping.
                NavHostFragment.findNavController(fragment).popBackStack();
                return;
            }
        }
    }
}
