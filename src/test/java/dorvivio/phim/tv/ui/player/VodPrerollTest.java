package dorvivio.phim.tv.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.internal.FacebookInitProvider;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.ui.home.ContentBrowsingFragment;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;
import submenu.SubMenuChildFragment;

/**
 * From the app's start, a guest swipes home's master banner to the free series Nha Ben Song, whose
 * link-play data carries a pre-roll slot with a plain VAST tag, and taps "watch now": the VOD
 * player requests its pre-roll (SubscribeUiDelayCoroutine -> requestAds) and is initialised with
 * the ImaAdsLoader built for that tag.
 */
@RunWith(RobolectricTestRunner.class)
public class VodPrerollTest {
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
    public void aTitleWithAPrerollSlotInitialisesThePlayerWithAnImaLoaderForItsTag() throws Exception {
        // Android creates the manifest's FacebookInitProvider at process start; Robolectric does not.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        DorviVioActivity activity = StartTest.launch();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        View[] banner = new View[1];
        StartTest.idleUntil(() -> {
            Fragment f = host.getChildFragmentManager().getPrimaryNavigationFragment();
            Fragment child = f instanceof ContentBrowsingFragment
                    ? f.getChildFragmentManager().findFragmentById(R.id.frMainLayout) : null;
            View page = child instanceof SubMenuChildFragment ? child.getView() : null;
            RecyclerView rows = page == null ? null : page.findViewById(R.id.rv_home_section);
            View pager = rows == null ? null : rows.findViewById(R.id.vpPager);
            banner[0] = pager == null ? null : (View) pager.getParent();
            return pager instanceof ViewPager && ((ViewPager) pager).getAdapter() != null
                    && ((ViewPager) pager).getAdapter().getCount() > 3;
        });
        // The fourth banner of the stand-in's home page is the free series t-nha-ben-song.
        ViewPager pager = banner[0].findViewById(R.id.vpPager);
        pager.setCurrentItem(3, false);
        View[] watchNow = new View[1];
        StartTest.idleUntil(() -> {
            watchNow[0] = banner[0].getRootView().findViewById(R.id.tvActionNow);
            return watchNow[0] != null && watchNow[0].isShown() && watchNow[0].hasOnClickListeners();
        });
        Thread.sleep(600); // past the single-click listeners' debounce
        watchNow[0].performClick();

        VideoPlayerVodFragment[] player = new VideoPlayerVodFragment[1];
        StartTest.idleUntil(() -> {
            Fragment f = host.getChildFragmentManager().getPrimaryNavigationFragment();
            player[0] = f instanceof VideoPlayerVodFragment ? (VideoPlayerVodFragment) f : null;
            return player[0] != null && player[0].getAdsLoader() != null && player[0].getPlayerWrapper() != null
                    && player[0].getPlayerWrapper().getPlayer().getCurrentMediaItem() != null;
        });
        ImaAdsLoader loader = player[0].getAdsLoader();
        Field tag = ImaAdsLoader.class.getDeclaredField("adTagUri");
        tag.setAccessible(true);
        assertEquals("https://ads.tvapp.example/vast/preroll.xml?content=t-nha-ben-song", tag.get(loader).toString());
        assertNotEquals("prepared (ExoPlayer can't reach the stream here)", Player.STATE_IDLE,
                player[0].getPlayerWrapper().getPlayer().getPlaybackState());
        MediaItem item = player[0].getPlayerWrapper().getPlayer().getCurrentMediaItem();
        System.out.println("media: " + item.playbackProperties.uri);
    }
}
