package app.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.shared.models.live.epg.EpgData;
import dorvivio.phim.tv.ui.livetv.LiveTvFragment;
import dorvivio.phim.tv.ui.livetv.epg.EpgFragment;
import dorvivio.phim.tv.v2.DorviVioActivity;
import livetv.epg.LiveTvEpgVerticalFragment;
import livetv.epg.LiveTvGuideTest;
import stubs.backend.BackendServer;

/** "Remind me" on a coming programme of the live TV guide: the bell toggles and the server keeps it. */
@RunWith(RobolectricTestRunner.class)
public class RemindMeTest {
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
    public void aComingProgrammesReminderTogglesOnTheServer() throws Exception {
        String token = StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = StartTest.launch();
        LiveTvFragment liveTv = LiveTvGuideTest.openTheGuide(activity);
        TabLayout days = activity.findViewById(R.id.tlEpg);
        ((ViewGroup) days.getChildAt(0)).getChildAt(4).performClick(); // tomorrow: every programme is coming
        LiveTvEpgVerticalFragment guide = (LiveTvEpgVerticalFragment) liveTv.getChildFragmentManager().findFragmentById(R.id.frameTabContent);
        EpgFragment tomorrow = LiveTvGuideTest.dayPage(liveTv, guide.dates.get(4).getDate());
        EpgData programme = tomorrow.getEpgAdapter().getEpgList().get(0);
        assertFalse(programme.isSubscribed());

        reminder(tomorrow).performClick();
        StartTest.idleUntil(() -> subscribed(token, programme.getId()));
        assertTrue("POST backend/user/subscribe-content kept it", subscribed(token, programme.getId()));
        assertTrue(programme.isSubscribed());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the debounce
        reminder(tomorrow).performClick();
        StartTest.idleUntil(() -> !subscribed(token, programme.getId()));
        assertFalse("POST backend/user/unsubscribe-content dropped it", subscribed(token, programme.getId()));
        assertFalse(programme.isSubscribed());
    }

    private static View reminder(EpgFragment page) {
        RecyclerView list = page.requireView().findViewById(R.id.rvEpg);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertNotNull(row);
        View bell = row.itemView.findViewById(R.id.iv_reminder);
        assertEquals(View.VISIBLE, bell.getVisibility());
        return bell;
    }

    /** The server's answer to POST backend/user/get-subscribe-content for one id. */
    static boolean subscribed(String token, String id) {
        try {
            HttpResponse<String> res = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                            URI.create(backend.baseUrl() + "backend/user/get-subscribe-content"))
                    .header("Authorization", token).header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString("{\"list_id\":[\"" + id + "\"]}")).build(),
                    HttpResponse.BodyHandlers.ofString());
            return res.body().contains("\"" + id + "\"");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
