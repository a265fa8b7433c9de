package dorvivio.phim.tv.ui.artist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar;
import dorvivio.phim.tv.ui.details.VideoIntroFragment;
import dorvivio.phim.tv.ui.details.VideoIntroTest;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * From the app's start, a title's details list its cast after a label whose tag is empty: the label is
 * ignored, an actor opens the artist screen (ACTOR_ID), which shows the artist (GET artist/info/{id}) and
 * the titles of the artist (artist/contents/{id}).
 */
@RunWith(RobolectricTestRunner.class)
public class ArtistTest {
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
    public void anActorOfTheDetailsOpensTheArtistAndTheLabelIsIgnored() throws Exception {
        VideoIntroFragment details = VideoIntroTest.openDetails(1); // Mua He Xanh: Lan Pham
        DorviVioActivity activity = (DorviVioActivity) details.requireActivity();
        ViewGroup actors = details.requireView().findViewById(R.id.flexActors);
        StartTest.idleUntil(() -> actors.getChildCount() > 1);
        Thread.sleep(700);
        actors.getChildAt(0).performClick(); // the label, whose tag is empty
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.detailsFragment, activity.getNavController().getCurrentDestination().getId());

        actors.getChildAt(1).performClick();
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof ArtistFragment
                && StartTest.currentScreen(activity).getView() != null
                && ((RecyclerView) StartTest.currentScreen(activity).requireView().findViewById(R.id.rv_vod_related)).getAdapter() != null);
        ArtistFragment artist = (ArtistFragment) StartTest.currentScreen(activity);
        assertEquals("a-lan", artist.requireArguments().getString("ACTOR_ID"));
        StartTest.idleUntil(() -> "Lan Pham".contentEquals(((CenteredToolbar) artist.requireView().findViewById(R.id.toolbar)).getTitle()));
        assertEquals("Lan Pham", ((CenteredToolbar) artist.requireView().findViewById(R.id.toolbar)).getTitle().toString());
        // Mua He Xanh and both seasons of Nha Ben Song
        assertEquals(3, ((RecyclerView) artist.requireView().findViewById(R.id.rv_vod_related)).getAdapter().getItemCount());
    }
}
