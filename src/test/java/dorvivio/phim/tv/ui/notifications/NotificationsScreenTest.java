package dorvivio.phim.tv.ui.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


import java.net.URI;
import java.time.Duration;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.ribbon.NotificationAdapter;
import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * The notifications screen as a signed-in user reaches it: the bell of the main activity opens the
 * inbox from GET backend/cm/activity/message; pull to refresh loads it again; a row's read toggle
 * and delete act on the server and on the list; a tap on a row opens what it points at.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsScreenTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    @After
    public void closeApp() {
        StartTest.close();
    }

    @Test
    public void bellOpensTheInboxThatRefreshesMarksDeletesAndRoutes() throws Exception {
        String token = signIn();
        DorviVioActivity activity = StartTest.launch();
        activity.findViewById(R.id.btn_notification).performClick();
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.notificationsFragment);
        NotificationsFragment screen = (NotificationsFragment) current(activity);
        StartTest.idleUntil(() -> adapter(screen) != null && adapter(screen).getItemCount() == 3);
        NotificationAdapter adapter = adapter(screen);
        assertEquals("newest first", "Truc tiep", adapter.getItems().get(0).getTitle());
        assertEquals(0, adapter.getItems().get(0).getStatus());

        // The list's scroll listener asks for a next page once the rows are laid out: let that answer
        // come before the pull (a next page answered after a refresh replaces the refreshed list).
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        // Read on another device; pull to refresh shows it.
        post(token, "msg-2", "mark");
        SwipeRefreshLayout swipe = screen.requireView().findViewById(R.id.swipeLayout);
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(swipe, "mListener");
        refresh.onRefresh();
        StartTest.idleUntil(() -> adapter.getItemCount() == 3 && adapter.getItems().get(0).getStatus() == 1);
        assertEquals(1, adapter.getItems().get(0).getStatus());

        // The read toggle of the second row marks it read.
        row(screen, 1).findViewById(R.id.readnoti).performClick();
        StartTest.idleUntil(() -> adapter.getItems().get(1).getStatus() == 1);
        assertEquals("Phim moi", adapter.getItems().get(1).getTitle());
        assertEquals(1, adapter.getItems().get(1).getStatus());

        // Delete drops the row.
        row(screen, 1).findViewById(R.id.delete).performClick();
        StartTest.idleUntil(() -> adapter.getItemCount() == 2);
        assertEquals(2, adapter.getItemCount());
        assertEquals("Tap moi", adapter.getItems().get(1).getTitle());

        // A tap on a live event's message (entity type 0) opens that event.
        row(screen, 0).findViewById(R.id.foregroundContainer).performClick();
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() != R.id.notificationsFragment);
        assertEquals(R.id.liveStreamDetailFragment, activity.getNavController().getCurrentDestination().getId());
        assertEquals("ev-bong-da", activity.getNavController().getCurrentBackStackEntry().getArguments().getString("DETAIL_ID"));
    }

    private static NotificationAdapter adapter(NotificationsFragment screen) {
        return screen.notificationAdapter;
    }

    private static View row(NotificationsFragment screen, int position) {
        RecyclerView list = screen.requireView().findViewById(R.id.rvmain);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is shown", holder);
        return holder.itemView;
    }

    private static Fragment current(DorviVioActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        shadowOf(Looper.getMainLooper()).idle();
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static void post(String token, String id, String action) throws Exception {
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(backend.baseUrl() + "backend/cm/activity/message"))
                .header("Authorization", token).header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("message_id=" + id + "&action=" + action)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    /** The user signed in on an earlier run: the session the app stored then (AppPreferences). */
    private static String signIn() throws Exception {
        return StartTest.signIn(backend, "0901234567", "matkhau1");
    }
}
