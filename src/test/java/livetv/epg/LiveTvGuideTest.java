package livetv.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.shared.models.live.epg.EpgData;
import dorvivio.phim.tv.ui.livetv.LiveTvFragment;
import dorvivio.phim.tv.ui.livetv.epg.EpgFragment;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/** The live TV screen's guide: its Schedule tab lists the playing channel's programmes of the day, from the stand-in's EPG. */
@RunWith(RobolectricTestRunner.class)
public class LiveTvGuideTest {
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
    public void closeLaunch() {
        StartTest.close();
    }

    @Test
    public void theScheduleTabShowsTheChannelsProgrammesOfToday() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        BottomNavigationView navView = activity.getNavView();
        ((ViewGroup) navView.getChildAt(0)).getChildAt(1).performClick(); // "Truyen hinh"
        shadowOf(Looper.getMainLooper()).idle();
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        LiveTvFragment liveTv = (LiveTvFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertNotNull(liveTv);
        // The channel tab lists the live TV page's channels and the first one starts.
        StartTest.idleUntil(() -> liveTv.getViewModel().getLiveChannel().getValue() != null);
        assertEquals("VTV1", liveTv.getViewModel().getLiveChannel().getValue().getTitle());

        TabLayout tabs = activity.findViewById(R.id.tlMain);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick(); // "Schedule"
        StartTest.idleUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.rvEpg);
            return list != null && list.getChildCount() > 0;
        });

        TabLayout days = activity.findViewById(R.id.tlEpg);
        assertEquals(7, days.getTabCount());
        // The guide opens on the day of the programme on air: today, unless that programme began before midnight.
        long onAirStart = liveTv.getViewModel().getLiveChannel().getValue().getProgramme().getTimeStart() * 1000;
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        boolean onAirToday = day.format(new Date(onAirStart)).equals(day.format(new Date()));
        assertEquals(onAirToday ? 3 : 2, days.getSelectedTabPosition());
        assertEquals("Today", days.getTabAt(3).getText().toString());
        List<String> expected = Arrays.asList("Thoi su sang", "Bao tin", "Phim tai lieu", "Thoi su toi");
        EpgFragment today = (EpgFragment) liveTv.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EpgFragment).findFirst().orElse(null);
        assertNotNull(today);
        List<String> listed = new ArrayList<>();
        for (EpgData epg : today.getEpgAdapter().getEpgList()) listed.add(epg.getTitle());
        assertEquals(expected, listed);
        RecyclerView list = activity.findViewById(R.id.rvEpg);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.tvEpgTitle)).getText().toString());
        }
        assertFalse(shown.isEmpty());
        assertTrue(shown.toString(), expected.containsAll(shown));
    }
}
