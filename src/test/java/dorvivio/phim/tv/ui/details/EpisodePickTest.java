/*
 * Drives the app from its start, against a local BackendServer, through a series' details to its
 * episode list and player. episodePage waits until the details' EpisodeListFragment holds an
 * EpisodeCollectionFragment showing three episodes, and the tests click items in that list. A
 * signed-in user's pick opens VideoPlayerVodFragment with the episode's id. A kid profile's
 * premium pick opens the kid dialog and stays on details. pickSeason goes from details through
 * play and the player's episode button to the season picker, and returns the sheet if one opened.
 * Each click here follows a 700 ms pause, and loads are awaited with StartTest.idleUntil.
 */
package dorvivio.phim.tv.ui.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.details.actions.SeasonBottomSheetFragment;
import app.popup.PopupDialog;
import app.episode.EpisodeCollectionFragment;
import app.episode.EpisodeListFragment;
import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * From the app's start, a signed-in user opens a series' details (home's banner 3, Nha Ben Song):
 * its episodes load paged (GET episode/{id}) under their range tabs (episode_range/{id}), and
 * choosing one plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class EpisodePickTest {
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
    public void choosingAnEpisodeOfTheRangeTabPlaysIt() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        VideoIntroFragment details = VideoIntroTest.openDetails(3);
        EpisodeCollectionFragment[] page = {episodePage(details)};
        // The range tabs live in the page's parent fragment, under submenu; the first tab covers
        // episodes 1 to 3.
        TabLayout tabs = page[0].requireParentFragment().requireView().findViewById(R.id.submenu);
        assertEquals("1-3", tabs.getTabAt(0).getText().toString());

        RecyclerView episodes = page[0].requireView().findViewById(R.id.rv_item_episode);
        // Waits until the second item, at adapter position 1, has been bound and can be clicked.
        StartTest.idleUntil(() -> episodes.findViewHolderForAdapterPosition(1) != null);
        Thread.sleep(700); // past the item's debounce
        episodes.findViewHolderForAdapterPosition(1).itemView.performClick();
        DorviVioActivity activity = (DorviVioActivity) details.requireActivity();
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof VideoPlayerVodFragment);
        assertTrue("choosing an episode plays it", StartTest.currentScreen(activity) instanceof VideoPlayerVodFragment);
        // Position 1 is the range's second episode, and the player receives its id as EPISODE_ID.
        assertEquals("e-nbs-1-2", StartTest.currentScreen(activity).requireArguments().getString("EPISODE_ID"));
    }

    /** The details' first page of episodes, once its three episodes show. */
    public static EpisodeCollectionFragment episodePage(VideoIntroFragment details) throws Exception {
        // One-element array because the lambda cannot assign a local variable; it keeps the found
        // page across polls.
        EpisodeCollectionFragment[] page = new EpisodeCollectionFragment[1];
        StartTest.idleUntil(() -> {
            Fragment list = details.getChildFragmentManager().findFragmentById(R.id.frEpisode);
            // Not ready until the episode list fragment is attached and its view has been created.
            if (!(list instanceof EpisodeListFragment) || list.getView() == null) return false;
            for (Fragment f : list.getChildFragmentManager().getFragments()) {
                // Only a page whose adapter holds exactly three episodes counts, so a page that is
                // still loading is passed over; if several match, the last one in fragment order
                // is kept.
                if (f instanceof EpisodeCollectionFragment && f.getView() != null
                        && ((EpisodeCollectionFragment) f).getEpisodeAdapter().getItemCount() == 3) page[0] = (EpisodeCollectionFragment) f;
            }
            return page[0] != null;
        });
        return page[0];
    }

    /** A kid profile choosing a premium episode (Chu Meo May's Tap 3, 208) gets the kid dialog, not the player. */
    @Test
    public void aKidProfileChoosingAPremiumEpisodeGetsTheKidDialog() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        // The kid-profile flag is written straight into the app's preference file before details
        // open, so it is in force when the episode is picked.
        RuntimeEnvironment.getApplication().getSharedPreferences("dorvivio.phim.tv", Context.MODE_PRIVATE).edit()
                .putBoolean("pref_current_user_profile_kid", true).commit();
        VideoIntroFragment details = VideoIntroTest.openDetails(5);
        DorviVioActivity activity = (DorviVioActivity) details.requireActivity();
        RecyclerView episodes = episodePage(details).requireView().findViewById(R.id.rv_item_episode);
        // The user scrolls the season's list down to its third episode.
        StartTest.idleUntil(() -> {
            // Each poll scrolls by one list height, so after enough polls the third item, at
            // position 2, is bound.
            episodes.scrollBy(0, episodes.getHeight());
            return episodes.findViewHolderForAdapterPosition(2) != null;
        });
        Thread.sleep(700); // past the item's debounce
        episodes.findViewHolderForAdapterPosition(2).itemView.performClick();
        StartTest.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("MULTI_PROFILE_KID_CANNOT_ACCESS") != null);
        PopupDialog dialog = (PopupDialog) activity.getSupportFragmentManager().findFragmentByTag("MULTI_PROFILE_KID_CANNOT_ACCESS");
        // The dialog's params carry the episode's package under package_name.
        assertEquals("the kid dialog names the episode's package", "VIP", dialog.getParams().get("package_name"));
        // Staying on the details destination shows that the player did not open.
        assertEquals(R.id.detailsFragment, activity.getNavController().getCurrentDestination().getId());
    }

    /**
     * The player's episode list (its episode button): the season picker of a series with other
     * seasons opens the season sheet; that of a series with no other season does nothing.
     */
    @Test
    public void theSeasonPickerOpensOnlyWithOtherSeasons() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        // Banner 3's series has other seasons, so the picker opens a sheet.
        assertTrue(pickSeason(3) != null);
        // Closes this launch so the next pickSeason starts from a fresh app.
        StartTest.close();
        assertTrue(pickSeason(5) == null); // Chu Meo May: one season
    }

    /** Opens banner [bannerIndex]'s player, its episode list, taps the season picker: the sheet it opened. */
    private static SeasonBottomSheetFragment pickSeason(int bannerIndex) throws Exception {
        VideoIntroFragment details = VideoIntroTest.openDetails(bannerIndex);
        DorviVioActivity activity = (DorviVioActivity) details.requireActivity();
        VideoIntroTest.tapPlay(details);
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof VideoPlayerVodFragment
                && StartTest.currentScreen(activity).getView() != null);
        VideoPlayerVodFragment player = (VideoPlayerVodFragment) StartTest.currentScreen(activity);
        Thread.sleep(700);
        player.requireView().findViewById(R.id.ibEpisode).performClick();
        EpisodeListFragment[] list = new EpisodeListFragment[1];
        // Waits for the episode list in the player's frRight container, with its view created and
        // its details loaded; the assignment inside the condition keeps the found fragment for the
        // steps below.
        StartTest.idleUntil(() -> player.getChildFragmentManager().findFragmentById(R.id.frRight) instanceof EpisodeListFragment
                && (list[0] = (EpisodeListFragment) player.getChildFragmentManager().findFragmentById(R.id.frRight)).getView() != null
                && list[0].getViewModel().getDetails().getValue() != null);
        // Idles the main looper so pending UI work is done before the picker is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(700);
        list[0].requireView().findViewById(R.id.tvSeasonPicker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is looked up by its tag in the list's child fragment manager; null means the
        // picker opened nothing.
        return (SeasonBottomSheetFragment) list[0].getChildFragmentManager().findFragmentByTag("seasonFragment");
    }
}
