/*
 * Checks which screen PaymentRouter opens for each popup type, and with which arguments, without
 * showing any screen. A NavController subclass loads the app's real navigation graph so the action
 * ids resolve, but it records each navigate(id, args, options) call rather than performing it. Its
 * fragment and dialog navigators only hand the destination back. The router singleton is
 * initialized with a fresh recorder before each test, and its popup type and nav args are cleared
 * after each test, because they persist between tests.
 */
package app.dispatch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigator;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorvivio.phim.tv.R;

@RunWith(RobolectricTestRunner.class)
public class PaymentRouterTest {

    /** Stands for the fragment navigator: the graph's screens are only recorded, never shown. */
    @Navigator.Name("fragment")
    public static final class RecordingNavigator extends Navigator<NavDestination> {
        @NonNull
        @Override
        public NavDestination createDestination() {
            return new NavDestination(this);
        }

        @Nullable
        @Override
        public NavDestination navigate(@NonNull NavDestination destination, @Nullable Bundle args,
                                       @Nullable NavOptions navOptions, @Nullable Extras navigatorExtras) {
            // Returning the destination unchanged reports the navigation as done without creating
            // any fragment.
            return destination;
        }

        @Override
        public boolean popBackStack() {
            // Always reports a successful pop; no back stack is kept.
            return true;
        }
    }

    /** Records each navigate(id, args, options) call that reaches the controller. */
    public static final class RecordingNavController extends NavController {
        final List<Integer> ids = new ArrayList<>();
        final List<Bundle> args = new ArrayList<>();

        RecordingNavController(Context context) {
            super(context);
            getNavigatorProvider().addNavigator(new RecordingNavigator());
            // The graph also declares dialog destinations, so a navigator has to be registered
            // under the name "dialog" before setGraph inflates it.
            getNavigatorProvider().addNavigator("dialog", new RecordingNavigator()); // the graph's dialog destinations
            setGraph(R.navigation.nav_graph);
        }

        /**
         * Overriding this overload captures the router's calls. ids and args stay index-aligned,
         * so ids.get(i) pairs with args.get(i), and a null bundle is stored as null.
         */
        @Override
        public void navigate(int resId, @Nullable Bundle bundle, @Nullable NavOptions navOptions) {
            ids.add(resId);
            args.add(bundle);
        }
    }

    private RecordingNavController nav;

    @Before
    public void setUp() {
        nav = new RecordingNavController(RuntimeEnvironment.getApplication());
        PaymentRouter.INSTANCE.init(nav, RuntimeEnvironment.getApplication(), null, null);
    }

    @After
    public void tearDown() {
        PaymentRouter.INSTANCE.setPopupType(null);
        PaymentRouter.INSTANCE.setNavArgs(null);
    }

    @Test
    public void aGuestVotingPopupOpensSignInWithoutSocialLogin() {
        PaymentRouter.INSTANCE.setPopupType("NON_LOGIN_VOTING_SD");
        PaymentRouter.INSTANCE.routeByPopupType();
        assertEquals(1, nav.ids.size());
        assertEquals(R.id.action_to_registerAccountOrLoginFragment, (int) nav.ids.get(0));
        // getBoolean is given true as its default, so this assertion passes only if the key is
        // present and set to false.
        assertFalse(nav.args.get(0).getBoolean("ALLOW_SOCIAL_LOGIN", true));
    }

    @Test
    public void aVoterWithoutTurnsBuysAndThenReturnsPastTheVotingScreen() {
        PaymentRouter.INSTANCE.setPopupType("NON_VIP_VOTING_SD_NO_TURN");
        PaymentRouter.INSTANCE.routeByPopupType();
        assertEquals(R.id.action_to_paymentFragment, (int) nav.ids.get(0));
        Bundle args = nav.args.get(0);
        assertTrue(args.getBoolean("IS_NAV_FROM_VOTING"));
        // NAVIGATE_ACTION carries an action id, not a destination id.
        assertEquals(R.id.action_paymentSuccessFragment_pop_including_zaltevan, args.getInt("NAVIGATE_ACTION"));
    }

    @Test
    public void aVipPopupTagsItsArgsWithThePopupTypeAndClearsThemAfterwards() {
        Bundle navArgs = new Bundle();
        PaymentRouter.INSTANCE.setNavArgs(navArgs);
        PaymentRouter.INSTANCE.setPopupType("LOGIN_VIP_CONTENT");
        PaymentRouter.INSTANCE.routeByPopupType();
        assertEquals(R.id.action_to_paymentFragment, (int) nav.ids.get(0));
        assertEquals("LOGIN_VIP_CONTENT", nav.args.get(0).getString("PopupDialog"));
        // The router empties its nav args once they are sent, so a later popup does not inherit
        // them.
        assertNull(PaymentRouter.INSTANCE.getNavArgs());
    }

    @Test
    public void anEngagementTriggerWithoutAStoredConfigGoesNowhere() {
        PaymentRouter.INSTANCE.setPopupType("ENGAGEMENT_TRIGGER");
        PaymentRouter.INSTANCE.routeByPopupType();
        // With no engagement config stored, routing ends without any navigate call reaching the
        // recorder.
        assertTrue(nav.ids.isEmpty());
    }
}
