package livetv.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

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

    /** From the app's start: the live TV tab, until its first channel loads. */
    public static LiveTvFragment openLiveTv(DorviVioActivity activity) throws InterruptedException {
        BottomNavigationView navView = activity.getNavView();
        ((ViewGroup) navView.getChildAt(0)).getChildAt(1).performClick(); // "Truyen hinh"
        shadowOf(Looper.getMainLooper()).idle();
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        LiveTvFragment liveTv = (LiveTvFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertNotNull(liveTv);
        StartTest.idleUntil(() -> liveTv.getViewModel().getLiveChannel().getValue() != null);
        return liveTv;
    }

    /** From the app's start: the live TV tab (its first channel starts), then its Schedule tab, until the guide lists programmes. */
    public static LiveTvFragment openTheGuide(DorviVioActivity activity) throws InterruptedException {
        LiveTvFragment liveTv = openLiveTv(activity);

        TabLayout tabs = activity.findViewById(R.id.tlMain);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick(); // "Schedule"
        StartTest.idleUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.rvEpg);
            return list != null && list.getChildCount() > 0;
        });
        return liveTv;
    }

    /** The guide's page of the given day (its EpgFragment, a child of the live TV screen), once it lists programmes. */
    public static EpgFragment dayPage(LiveTvFragment liveTv, String date) throws InterruptedException {
        EpgFragment[] page = new EpgFragment[1];
        StartTest.idleUntil(() -> {
            for (Fragment f : liveTv.getChildFragmentManager().getFragments()) {
                if (f instanceof EpgFragment && date.equals(f.requireArguments().getString("DATE"))
                        && ((EpgFragment) f).getEpgAdapter() != null && !((EpgFragment) f).getEpgAdapter().getEpgList().isEmpty()) {
                    page[0] = (EpgFragment) f;
                    return true;
                }
            }
            return false;
        });
        assertNotNull("the guide's page of " + date, page[0]);
        return page[0];
    }

    @Test
    public void theScheduleTabShowsTheChannelsProgrammesOfToday() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        LiveTvFragment liveTv = openTheGuide(activity);
        assertEquals("VTV1", liveTv.getViewModel().getLiveChannel().getValue().getTitle());

        TabLayout days = activity.findViewById(R.id.tlEpg);
        assertEquals(7, days.getTabCount());
        // The guide opens on the day of the programme on air: today, unless that programme began before midnight (Vietnam's, GMT+7).
        long onAirStart = liveTv.getViewModel().getLiveChannel().getValue().getProgramme().getTimeStart() * 1000;
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        day.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        boolean onAirToday = day.format(new Date(onAirStart)).equals(day.format(new Date()));
        assertEquals(onAirToday ? 3 : 2, days.getSelectedTabPosition());
        assertEquals("Today", days.getTabAt(3).getText().toString());

        LiveTvEpgVerticalFragment guide = (LiveTvEpgVerticalFragment) liveTv.getChildFragmentManager().findFragmentById(R.id.frameTabContent);
        EpgFragment shownDay = dayPage(liveTv, guide.dates.get(days.getSelectedTabPosition()).getDate());
        List<String> expected = Arrays.asList("Thoi su sang", "Bao tin", "Phim tai lieu", "Thoi su toi");
        List<String> listed = new ArrayList<>();
        for (EpgData epg : shownDay.getEpgAdapter().getEpgList()) listed.add(epg.getTitle());
        assertEquals(expected, listed);
        RecyclerView list = activity.findViewById(R.id.rvEpg);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.tvEpgTitle)).getText().toString());
        }
        assertFalse(shown.isEmpty());
        assertTrue(shown.toString(), expected.containsAll(shown));
        // Each row reads on the ground the adapter paints it (black, divider_color on air), its time left of its title.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            int ground = ((ColorDrawable) row.getBackground()).getColor();
            TextView time = row.findViewById(R.id.time), title = row.findViewById(R.id.tvEpgTitle);
            assertTrue("the row's time and title read on its ground", reads(time, ground) && reads(title, ground));
            assertTrue("the time stands left of the title", time.getRight() <= title.getLeft() && title.getWidth() > 0);
        }
    }

    /** The text's colour stands apart from the ground it is drawn on. */
    private static boolean reads(TextView text, int ground) {
        return Math.abs(Color.luminance(text.getCurrentTextColor()) - Color.luminance(ground)) > 0.5f;
    }

    /** Each day tab pages to its own day: tomorrow's page lists the schedule one day after today's. */
    @Test
    public void aDayTabListsThatDaysProgrammes() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        LiveTvFragment liveTv = openTheGuide(activity);
        LiveTvEpgVerticalFragment guide = (LiveTvEpgVerticalFragment) liveTv.getChildFragmentManager().findFragmentById(R.id.frameTabContent);
        TabLayout days = activity.findViewById(R.id.tlEpg);
        ((ViewGroup) days.getChildAt(0)).getChildAt(3).performClick(); // "Today"
        List<EpgData> today = new ArrayList<>(dayPage(liveTv, guide.dates.get(3).getDate()).getEpgAdapter().getEpgList());

        ((ViewGroup) days.getChildAt(0)).getChildAt(4).performClick(); // the day after
        List<EpgData> tomorrow = dayPage(liveTv, guide.dates.get(4).getDate()).getEpgAdapter().getEpgList();

        assertEquals(4, ((androidx.viewpager2.widget.ViewPager2) activity.findViewById(R.id.vpEpg)).getCurrentItem());
        assertEquals(today.size(), tomorrow.size());
        for (int i = 0; i < today.size(); i++) {
            assertEquals(today.get(i).getTitle(), tomorrow.get(i).getTitle());
            assertEquals(today.get(i).getTimeStart() + 86400, tomorrow.get(i).getTimeStart());
        }
    }

    /** On a device in another zone the day tabs are still Vietnam's days (GMT+7): the day after's tab names Vietnam's tomorrow. */
    @Test
    public void theDayTabsAreVietnamsDaysOnADeviceInAnotherZone() throws Exception {
        TimeZone device = TimeZone.getDefault(), vietnam = TimeZone.getTimeZone("GMT+7");
        // A zone whose date is not Vietnam's now: behind it before 17:00 there, ahead of it after.
        TimeZone.setDefault(TimeZone.getTimeZone(Calendar.getInstance(vietnam).get(Calendar.HOUR_OF_DAY) < 17 ? "GMT-10" : "GMT+14"));
        try {
            DorviVioActivity activity = StartTest.launch();
            openTheGuide(activity);
            SimpleDateFormat day = new SimpleDateFormat("dd/MM", Locale.ROOT);
            day.setTimeZone(vietnam);
            TabLayout days = activity.findViewById(R.id.tlEpg);
            assertEquals(day.format(new Date(System.currentTimeMillis() + 86_400_000L)), days.getTabAt(4).getText().toString());
        } finally {
            TimeZone.setDefault(device);
        }
    }

    /** Taps the guide's row of the given programme on a day page, as the user does. */
    private static void tap(EpgFragment page, EpgData programme) throws InterruptedException {
        RecyclerView list = page.requireView().findViewById(R.id.rvEpg);
        int row = page.getEpgAdapter().getEpgList().indexOf(programme);
        list.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(600); // past the rows' click debounce
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Yesterday's programme replays through catch-up (GET livetv/epg/{id}: its own link); one of three days ago,
     * past the channel's two days of catch-up, only tells the user so.
     */
    @Test
    public void aPastProgrammeReplaysThroughCatchUpWithinItsWindow() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        LiveTvFragment liveTv = openTheGuide(activity);
        LiveTvEpgVerticalFragment guide = (LiveTvEpgVerticalFragment) liveTv.getChildFragmentManager().findFragmentById(R.id.frameTabContent);
        TabLayout days = activity.findViewById(R.id.tlEpg);
        ((ViewGroup) days.getChildAt(0)).getChildAt(2).performClick(); // yesterday
        EpgData past = dayPage(liveTv, guide.dates.get(2).getDate()).getEpgAdapter().getEpgList().get(0);
        assertTrue(past.isCatchUp());
        tap(dayPage(liveTv, guide.dates.get(2).getDate()), past);
        StartTest.idleUntil(() -> past.getId().equals(liveTv.getViewModel().getCurrentEpgId()));
        assertTrue(liveTv.getViewModel().isCatchup());
        assertEquals(backend.baseUrl() + "media/catchup/" + past.getId() + "/master.m3u8", liveTv.getViewModel().getPlayUrl().getValue());

        ((ViewGroup) days.getChildAt(0)).getChildAt(0).performClick(); // three days ago
        EpgFragment old = dayPage(liveTv, guide.dates.get(0).getDate());
        EpgData tooOld = old.getEpgAdapter().getEpgList().get(0);
        assertFalse(tooOld.isCatchUp());
        ShadowToast.reset();
        tap(old, tooOld);
        StartTest.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.livetv_epg_not_support_catchup), ShadowToast.getTextOfLatestToast());
    }
}
