package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.navigation.NavDestination;
import androidx.navigation.NavHostController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dispatch2.PaymentRouter;
import dorvivio.phim.tv.R;

/** The VIP popups' buttons lead to payment or sign-in through PaymentRouter, on the app's navigation graph. */
@RunWith(RobolectricTestRunner.class)
public class VipPopupRouteTest {
    /** Stands in for the fragment navigator: records where the graph goes, shows nothing. */
    @Navigator.Name("fragment")
    static class GraphNavigator extends Navigator<NavDestination> {
        Bundle lastArgs;
        @Override public NavDestination createDestination() { return new NavDestination(this); }
        @Override public NavDestination navigate(NavDestination destination, Bundle args, NavOptions options, Navigator.Extras extras) {
            lastArgs = args;
            return destination;
        }
        @Override public boolean popBackStack() { return true; }
    }

    PopupHostActivity activity;
    NavHostController navController;
    GraphNavigator navigator = new GraphNavigator();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(PopupHostActivity.class).setup().get();
        navController = new NavHostController(activity);
        navController.getNavigatorProvider().addNavigator(navigator);
        navController.getNavigatorProvider().addNavigator("dialog", navigator); // the graph's dialog destinations
        navController.setGraph(R.navigation.nav_graph);
    }

    private void showAndClick(String type, int buttonId) {
        PopupDialog popup = PopupDialog.newInstance();
        popup.setPopupType(type);
        popup.setPopupListener(new PopupDialog.PopupListener() {
            private void route(Object data) {
                PaymentRouter.INSTANCE.init(navController, activity, "wifi", null);
                PaymentRouter.INSTANCE.setPopupType(data);
                PaymentRouter.INSTANCE.setNavArgs(null);
                PaymentRouter.INSTANCE.routeByPopupType();
            }
            @Override public void onConfirm(Object data) { route(data); }
            @Override public void onCancel(Object data) { route(data); }
            @Override public void onLogin(Object data) { }
            @Override public void onCancel() { }
            @Override public void onClose() { }
        });
        popup.show(activity.getSupportFragmentManager(), type);
        shadowOf(Looper.getMainLooper()).idle();
        popup.requireView().findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isAdded());
    }

    @Test
    public void vipAndVotingPopupsRouteToPaymentOrSignIn() {
        showAndClick("NON_LOGIN_VIP_CONTENT", R.id.btnOk);
        assertEquals(R.id.paymentFragment, navController.getCurrentDestination().getId());

        showAndClick("NON_LOGIN_VOTING_SD", R.id.btnOk);
        assertEquals(R.id.registerAccountOrLoginFragment, navController.getCurrentDestination().getId());
        assertFalse(navigator.lastArgs.getBoolean("ALLOW_SOCIAL_LOGIN", true));

        showAndClick("NON_VIP_VOTING_SD_NO_TURN", R.id.btnCancel);
        assertEquals(R.id.paymentFragment, navController.getCurrentDestination().getId());
        assertEquals(R.id.action_paymentSuccessFragment_pop_including_zaltevan, navigator.lastArgs.getInt("NAVIGATE_ACTION"));
    }
}
