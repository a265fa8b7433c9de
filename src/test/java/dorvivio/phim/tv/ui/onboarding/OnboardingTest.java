/*
 * Drives the app's first launch under Robolectric against a local backend and checks the
 * onboarding pages and where each way out of them leads. One backend serves the whole class, and
 * the app is pointed at it before any activity exists. Each test calls launchFirstTime, which
 * forces the first-launch flag, runs the splash from a launcher intent and builds the main
 * activity from the intent the splash starts. The controller is kept in the static main field so
 * closeLaunch can tear the activity down after every test. Tests then check the nav controller's
 * current destination and the stored first-launch flag.
 */
package dorvivio.phim.tv.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toolbar;

import com.facebook.internal.FacebookInitProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.ui.splash.SplashScreenActivity;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * A first launch (pref_first_launch still true): the main activity opens the onboarding pages of
 * the remote config's feature_go_global (its shipped default, local user) over home.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    /**
     * Shared by every test in the class: it is started before the first test and stopped after the
     * last.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        // The app is pointed at this server before any activity is built, so every launch in the
        // class talks to it.
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Clears the configuration property so that test classes run later in the same JVM do not
        // inherit this server's setting.
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    /**
     * The tests read pref_first_launch here to see that onboarding recorded itself as done, so the
     * file name and mode must match what the app uses.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("dorvivio.phim.tv", Context.MODE_PRIVATE);
    }

    /**
     * Fails with a ClassCastException or NullPointerException if nav_host_fragment is not a
     * NavHostFragment in the activity's fragment manager.
     */
    private static NavController nav(DorviVioActivity activity) {
        return ((NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment)).getNavController();
    }

    /** StartTest.launch() as on a first launch: the launcher intent, the splash, the main activity. */
    private static ActivityController<DorviVioActivity> main;

    /** Ends the launched main activity, so that it no longer reacts to the app-wide events of later tests. */
    @After
    public void closeLaunch() {
        // Pause, stop and destroy follow the lifecycle order; the null check covers a test that
        // failed before launchFirstTime stored a controller.
        if (main != null) main.pause().stop().destroy();
        // Reset so the next test's closeLaunch does not tear down an activity that is already
        // destroyed.
        main = null;
    }

    private static DorviVioActivity launchFirstTime() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes the value synchronously, so the flag is stored before the splash can read
        // it.
        prefs().edit().putBoolean("pref_first_launch", true).commit();
        Intent launcher = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashScreenActivity.class.getName());
        // setup takes the splash through create, start and resume.
        StartTest.showWindow(Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get());
        // A one-element array, because the lambda below may only capture effectively final locals
        // but must hand back the intent it found.
        Intent[] next = new Intent[1];
        // Polls the activities the application has started until the splash starts one; that
        // intent ends up in next[0].
        StartTest.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull("the splash starts the main activity", next[0]);
        // Built from the splash's own intent, so whatever the splash put in it reaches the main
        // activity.
        main = Robolectric.buildActivity(DorviVioActivity.class, next[0]).setup();
        DorviVioActivity activity = main.get();
        StartTest.showWindow(activity);
        // A filled navigation menu is the sign that the main activity has finished setting up its
        // navigation.
        StartTest.idleUntil(() -> activity.getNavView().getMenu().size() > 0);
        // Drains the remaining main-looper tasks so the start destination is already current when
        // the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void firstLaunchShowsOnboardingAndLaterGoesHome() throws Exception {
        DorviVioActivity activity = launchFirstTime();
        assertEquals(R.id.onboardingFragment, nav(activity).getCurrentDestination().getId());
        assertEquals("Phim hay moi ngay", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Dang ky", ((TextView) activity.findViewById(R.id.primaryButton)).getText().toString());
        TextView later = activity.findViewById(R.id.secondaryButton);
        assertEquals("De sau", later.getText().toString());
        // The code paints the texts' panel (clContent) bg_popup_header, near black: each text reads on it.
        int ground = ((ShapeDrawable) ((LayerDrawable) activity.findViewById(R.id.clContent).getBackground()).getDrawable(0)).getPaint().getColor();
        // Color.luminance runs from 0 to 1, so the gap must exceed half the range: for example,
        // white text at 1.0 on a ground near 0.0 passes, while mid-grey text at about 0.2 would
        // fail.
        for (int id : new int[] {R.id.tvTitle, R.id.tvDescription, R.id.primaryButton, R.id.secondaryButton})
            assertTrue("the text reads on its panel", Math.abs(Color.luminance(((TextView) activity.findViewById(id)).getCurrentTextColor()) - Color.luminance(ground)) > 0.5f);

        // The "De sau" button leaves onboarding without choosing either page's offer.
        later.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(R.id.homeFragment, nav(activity).getCurrentDestination().getId());
        // The default of true makes a missing key fail the check as well; only a stored false
        // passes.
        assertFalse("first launch saved as done", prefs().getBoolean("pref_first_launch", true));
    }

    /** Each page waits 5 s, then the next one shows; after the last one, onboarding ends on home. */
    @Test
    public void pagesScrollByThemselvesThenOnboardingEnds() throws Exception {
        DorviVioActivity activity = launchFirstTime();
        TextView title = activity.findViewById(R.id.tvTitle);
        // No tap is made, so reaching the second page's title proves that the pages advance on
        // their own timer.
        StartTest.idleUntil(() -> "Goi VIP".equals(title.getText().toString()));
        assertEquals("Goi VIP", title.getText().toString());
        assertEquals("Mua goi", ((TextView) activity.findViewById(R.id.primaryButton)).getText().toString());

        // Keeps idling through the remaining pages until onboarding navigates home.
        StartTest.idleUntil(() -> nav(activity).getCurrentDestination().getId() == R.id.homeFragment);
        assertEquals(R.id.homeFragment, nav(activity).getCurrentDestination().getId());
        assertFalse("first launch saved as done", prefs().getBoolean("pref_first_launch", true));
    }

    /** The primary button of the payment page: onboarding ends and the payment screen opens. */
    @Test
    public void paymentButtonOpensPayment() throws Exception {
        DorviVioActivity activity = launchFirstTime();
        TextView title = activity.findViewById(R.id.tvTitle);
        StartTest.idleUntil(() -> "Goi VIP".equals(title.getText().toString()));
        // On the "Goi VIP" page, the primary button is "Mua goi".
        activity.findViewById(R.id.primaryButton).performClick();
        StartTest.idleUntil(() -> nav(activity).getCurrentDestination().getId() == R.id.paymentFragment);

        assertEquals(R.id.paymentFragment, nav(activity).getCurrentDestination().getId());
        assertFalse("first launch saved as done", prefs().getBoolean("pref_first_launch", true));
    }

    /** The primary button of the register page: the register-or-login screen opens with its form. */
    @Test
    public void registerButtonOpensRegisterOrLogin() throws Exception {
        // Android creates the manifest's FacebookInitProvider at process start; Robolectric does not.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        DorviVioActivity activity = launchFirstTime();
        // The first page is the register page, so its primary button is checked before it is
        // tapped.
        assertEquals("Dang ky", ((TextView) activity.findViewById(R.id.primaryButton)).getText().toString());
        activity.findViewById(R.id.primaryButton).performClick();
        StartTest.idleUntil(() -> nav(activity).getCurrentDestination().getId() == R.id.registerAccountOrLoginFragment);

        assertEquals(R.id.registerAccountOrLoginFragment, nav(activity).getCurrentDestination().getId());
        // The host's primary navigation fragment is the screen currently shown, here the
        // register-or-login screen.
        View screen = ((NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment)).getChildFragmentManager().getPrimaryNavigationFragment().requireView();
        assertEquals("Create account or login", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        assertNotNull("the phone input shows", screen.findViewById(R.id.etInputPhone));
    }
}
