/*
 * Runs the app's start-up against a local BackendServer with a signed-in user who has subscribed
 * to a live event, and checks the two reminders that follow. One path waits for the reminder
 * dialog to appear among the nav host's child fragments. It then checks the greeting, the listed
 * events, and where a tap on a card or on the primary button navigates. The other path waits for
 * the start snackbar and follows its action. The subscription is posted before launch, so the app
 * finds the reminder when it first loads.
 */
package app.caltetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.facebook.internal.FacebookInitProvider;
import com.google.android.material.snackbar.Snackbar;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * The TVOD reminders at start: a signed-in user's live event on air (GET backend/user/tvod/reminders)
 * is listed in the reminder dialog, which greets the user by name; a tap on it opens the event, and the
 * dialog's watch opens the rented list. At the event's start (ActivityViewModel.tvodRemindLiveData) a
 * snackbar names it, and its action opens it too.
 */
@RunWith(RobolectricTestRunner.class)
public class TvodRemindTest {
    /**
     * Shared by every test in the class and started once in startBackend.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Cleared so that later test classes don't start the app with this class's config
        // property.
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    @After
    public void closeApp() {
        // Ends the launched activity after each test, so it cannot react to later tests' events.
        StartTest.close();
    }

    /**
     * The one-element array hands the launched activity back to the caller, alongside the dialog
     * that is returned.
     */
    private static CalteTroDialog launchUntilReminded(DorviVioActivity[] launched) throws Exception {
        DorviVioActivity activity = launched[0] = StartTest.launch();
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // Waiting for both the tagged dialog instance and its view ensures the layout exists
        // before the test reads its views.
        StartTest.idleUntil(() -> host.getChildFragmentManager().findFragmentByTag("tvod_remind") instanceof CalteTroDialog
                && host.getChildFragmentManager().findFragmentByTag("tvod_remind").getView() != null);
        CalteTroDialog dialog = (CalteTroDialog) host.getChildFragmentManager().findFragmentByTag("tvod_remind");
        assertNotNull("the reminder dialog opens", dialog);
        return dialog;
    }

    @Test
    public void aRemindedLiveEventIsListedWithTheUsersNameAndOpens() throws Exception {
        // Android creates the manifest's FacebookInitProvider at start (the event screen's analytics need the SDK).
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        // The token returned here authorises the subscription POST on the next line.
        String token = StartTest.signIn(backend, "0901234567", "matkhau1");
        // The subscription has to exist before launch, because the reminders are fetched at
        // start-up.
        post(token, "backend/user/subscribe-content", "content_id=ev-bong-da");
        DorviVioActivity[] activity = new DorviVioActivity[1];
        CalteTroDialog dialog = launchUntilReminded(activity);
        assertEquals("Hello An Nguyen,", ((TextView) dialog.requireView().findViewById(R.id.tvTitle)).getText().toString());

        RecyclerView titles = dialog.requireView().findViewById(R.id.rvRepayFull);
        assertTrue("the reminded event is listed", titles.getAdapter().getItemCount() > 0);

        // Measuring and laying out at 1080x1920 creates the view holders, and without this
        // findViewHolderForAdapterPosition(0) has nothing to return.
        titles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        titles.layout(0, 0, 1080, 1920);
        Thread.sleep(600); // past the card's debounce
        titles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.episode_main_card).performClick();
        StartTest.idleUntil(() -> activity[0].getNavController().getCurrentDestination().getId() == R.id.liveStreamDetailFragment);
        assertEquals("the listed event opens", R.id.liveStreamDetailFragment, activity[0].getNavController().getCurrentDestination().getId());
        // The opened event receives the subscribed content id as its DETAIL_ID argument.
        assertEquals("ev-bong-da", activity[0].getNavController().getBackStackEntry(R.id.liveStreamDetailFragment)
                .getArguments().getString("DETAIL_ID"));
    }

    @Test
    public void aRemindedEventsStartIsToldAndItsActionOpensIt() throws Exception {
        // The same provider setup as the first test, for the same reason.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        String token = StartTest.signIn(backend, "0901234567", "matkhau1");
        post(token, "backend/user/subscribe-content", "content_id=ev-bong-da");
        DorviVioActivity activity = StartTest.launch();
        // getSnackbar turns non-null once the start notice has been shown.
        StartTest.idleUntil(() -> activity.getMessageUtils().getSnackbar() != null);
        Snackbar told = activity.getMessageUtils().getSnackbar();
        // The expected text comes from the app's string resource filled with the event's title, so
        // it follows that resource's format.
        assertEquals(activity.getString(R.string.tvod_live_broadcast_title, "Chung ket bong da"),
                ((TextView) told.getView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());

        told.getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.liveStreamDetailFragment);
        assertEquals("ev-bong-da", activity.getNavController().getBackStackEntry(R.id.liveStreamDetailFragment)
                .getArguments().getString("DETAIL_ID"));
    }

    @Test
    public void anEmptyDisplayNameIsGreetedPlainlyAndWatchOpensTheRentedList() throws Exception {
        // A new account has no name until its user gives one (the app never sends an empty one to clear it).
        String token = StartTest.signIn(backend, "0905555555", "matkhau5");
        post(token, "backend/user/subscribe-content", "content_id=ev-bong-da");
        DorviVioActivity[] activity = new DorviVioActivity[1];
        CalteTroDialog dialog = launchUntilReminded(activity);
        // Without a name, the greeting drops the name but keeps the comma.
        assertEquals("Hello,", ((TextView) dialog.requireView().findViewById(R.id.tvTitle)).getText().toString());

        // btnPrimaryFull is the dialog's watch button.
        dialog.requireView().findViewById(R.id.btnPrimaryFull).performClick();
        StartTest.idleUntil(() -> activity[0].getNavController().getCurrentDestination().getId() == R.id.tvodRentedFragment);
        assertEquals("watch opens the rented list", R.id.tvodRentedFragment, activity[0].getNavController().getCurrentDestination().getId());
    }

    private static void post(String token, String path, String form) throws Exception {
        // A shortcut to the public overload that uses this class's server.
        post(backend, token, path, form);
    }

    /** A signed-in user's form POST to the stand-in, as the app's other screens would send it. */
    public static void post(BackendServer server, String token, String path, String form) throws Exception {
        // The token goes into the Authorization header unchanged. The response is read as a string
        // but never checked, so an error status does not fail the test at this point.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.baseUrl() + path))
                .header("Authorization", token).header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
    }
}
