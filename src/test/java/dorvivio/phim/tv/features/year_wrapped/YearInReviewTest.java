package dorvivio.phim.tv.features.year_wrapped;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ribbon.PromotionBannerPagerAdapter;
import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.features.voting_zaltevan_s2.VotingRibbonTest;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * The year-in-review stories, opened by the promotion banner's lookback link: the user's figures of
 * GET lookback/{year} pick the story set (a user with watch time gets the full set, one without gets
 * the short one); the share page saves the card's image and shares it.
 */
@RunWith(RobolectricTestRunner.class)
public class YearInReviewTest {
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
    public void theLookbackBannerOpensTheStoriesOfTheUsersYear() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = StartTest.launch();
        ViewPager2 stories = openStories(activity);
        assertEquals("two titles watched for 30 minutes: the full non-VIP set", 6, stories.getAdapter().getItemCount());
        // The last story's share button opens the share page with the year's minutes.
        stories.setCurrentItem(5, false);
        View[] share = new View[1];
        StartTest.idleUntil(() -> {
            for (View b : VotingRibbonTest.all(stories, View.class)) if (b.getId() == R.id.ib_action && b.isShown()) share[0] = b;
            return share[0] != null;
        });
        share[0].performClick();
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof ShareStoryFragment);
        TextView minutes = StartTest.currentScreen(activity).requireView().findViewById(R.id.tv_watch_time);
        assertEquals("30 phut", minutes.getText().toString());
        // Save writes the card's image to the pictures (MediaStore); share hands that image to the share sheet.
        View screen = StartTest.currentScreen(activity).requireView();
        assertEquals(activity.getString(R.string.save), ((TextView) screen.findViewById(R.id.btn_save)).getText().toString());
        assertEquals(activity.getString(R.string.share), ((TextView) screen.findViewById(R.id.btn_share)).getText().toString());
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        shadowOf(activity).clearNextStartedActivities();
        screen.findViewById(R.id.btn_share).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString()
                .startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        StartTest.close();

        StartTest.signIn(backend, "0912345678", "matkhau2");
        assertEquals("a VIP without watch time: the short set", 5, openStories(StartTest.launch()).getAdapter().getItemCount());
    }

    /** The "The thao" page's promotion banner tapped: the stories' pager once it has pages. */
    private static ViewPager2 openStories(DorviVioActivity activity) throws Exception {
        RecyclerView page = VotingRibbonTest.openSportPage(activity);
        ViewPager[] banner = new ViewPager[1];
        StartTest.idleUntil(() -> {
            page.scrollToPosition(page.getAdapter().getItemCount() - 1); // the page's last row
            for (ViewPager p : VotingRibbonTest.all(page, ViewPager.class))
                if (p.getAdapter() instanceof PromotionBannerPagerAdapter && p.getChildCount() > 0) banner[0] = p;
            return banner[0] != null;
        });
        assertTrue("the promotion banner shows", banner[0] != null);
        Thread.sleep(600); // past the debounce of the banner's click
        banner[0].getChildAt(0).performClick();
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof DrateRoFragment);
        assertTrue(StartTest.currentScreen(activity) instanceof DrateRoFragment);
        View screen = StartTest.currentScreen(activity).requireView();
        ViewPager2 stories = screen.findViewById(R.id.vp_stories);
        StartTest.idleUntil(() -> stories.getAdapter() != null);
        return stories;
    }
}
