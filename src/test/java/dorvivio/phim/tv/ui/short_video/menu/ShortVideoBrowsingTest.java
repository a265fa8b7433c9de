/*
 * Robolectric tests of the short-video tab (ShortContentBrowsingFragment) against one
 * BackendServer shared by the class: liking, adding to the list, commenting, sharing, paging
 * between videos, the kid-profile block, the comment sheet surviving recreation and the empty
 * first page. openTab() taps the bottom menu's third item and waits for the tab's view. Tests then
 * wait for the list's first row and work through each row's buttons, idling the main looper two
 * seconds between taps to get past the buttons' debounce. The tab's currentVideoId,
 * getSelectedPosition(), isLoadingPage and pageIndex show which video plays and how paging stands.
 */
package dorvivio.phim.tv.ui.short_video.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.fragments.ShortCommentDialog;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/** The short-video tab as a signed-in user uses it: like, add to list, comment on and share the first video, swipe to the next. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoBrowsingTest {
    /**
     * Shared by every test in the class, so a failure set with failNext applies to whichever
     * request comes next.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start(0);
        // Points the app at this server before any test launches the activity.
        StartTest.pointAppAt(backend);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Clears the configuration property so test classes run later in the same JVM do not
        // inherit it.
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    @After
    public void closeApp() {
        // Each test launches its own activity, so the app is closed after every one.
        StartTest.close();
    }

    private static ShortContentBrowsingFragment openTab(DorviVioActivity activity) throws Exception {
        ((ViewGroup) activity.getNavView().getChildAt(0)).getChildAt(2).performClick();
        // Waits for the fragment's view as well, since callers call requireView straight away.
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof ShortContentBrowsingFragment
                && StartTest.currentScreen(activity).getView() != null);
        return (ShortContentBrowsingFragment) StartTest.currentScreen(activity);
    }

    @Test
    public void likeAddToListAndCommentThenASwipePlaysTheNextVideo() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = StartTest.launch();
        ShortContentBrowsingFragment screen = openTab(activity);
        RecyclerView list = screen.requireView().findViewById(R.id.rvShortVideo);
        StartTest.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The first row's video plays first.
        assertEquals("e-meo-1", screen.currentVideoId);

        // The like button sits inside the row's button panel (menuPageShortPlayerIndicator), so it
        // is found through that panel.
        View like = list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.menuPageShortPlayerIndicator).findViewById(R.id.shortButtonTrailerFavorite);
        TextView count = like.findViewById(R.id.tvShortButtonCount);
        like.performClick();
        // The count updates only after the backend answers the like, so it is polled for "1".
        StartTest.idleUntil(() -> "1".equals(count.getText().toString()));
        assertEquals("POST backend/cm/activity/react counted the like", "1", count.getText().toString());

        // Add to list: POST backend/cm/activity/watchlater, then the added toast.
        View buttons = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.menuPageShortPlayerIndicator);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the buttons' debounce
        // Adds the current title to the watch-later list; success is shown by the added toast.
        buttons.findViewById(R.id.shortButtonTrailerAddList).performClick();
        StartTest.idleUntil(() -> screen.getString(R.string.detail_add_to_fav).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(screen.getString(R.string.detail_add_to_fav), ShadowToast.getTextOfLatestToast());

        // Comments: the sheet of the title's comments takes a new one (POST backend/cm/activity/comment).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        buttons.findViewById(R.id.shortButtonTrailerComment).performClick();
        // The comment sheet is a child of the tab's fragment manager; its view is needed before
        // the input is looked up.
        StartTest.idleUntil(() -> screen.getChildFragmentManager().findFragmentByTag("ShortCommentDialog") != null
                && screen.getChildFragmentManager().findFragmentByTag("ShortCommentDialog").getView() != null);
        ShortCommentDialog comments = (ShortCommentDialog) screen.getChildFragmentManager().findFragmentByTag("ShortCommentDialog");
        // The sheet works on the title's id, not the episode id e-meo-1 that is playing.
        assertEquals("t-hoat-hinh", comments.getContentId());
        EditText input = comments.requireView().findViewById(R.id.etComment);
        input.setText("Hay qua");
        // The keyboard's Done action submits the comment with no separate send button.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The comment is listed only after the backend accepts it, so the adapter is polled until
        // it is non-empty.
        StartTest.idleUntil(() -> !comments.getAdapter().getComments().isEmpty());
        assertEquals("Hay qua", comments.getAdapter().getComments().get(0).getMessage());
        // Dismissed so the share button below can be tapped.
        comments.dismiss();

        // Share: the system's share sheet with the video's address, marked short content (category 4).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        buttons.findViewById(R.id.shortButtonCustomTrailer).performClick();
        // Sharing starts a chooser; its wrapped intent carries the video's address as EXTRA_TEXT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://tvapp.example/chu-meo-may/tap-1?category=4",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        list.smoothScrollToPosition(1);
        // Scrolling to row 1 makes the tab switch its current video to e-meo-2 once the scroll
        // settles.
        StartTest.idleUntil(() -> "e-meo-2".equals(screen.currentVideoId));
        // The selected position follows the video shown.
        assertEquals(1, screen.getSelectedPosition());
        assertEquals("e-meo-2", screen.currentVideoId);
    }

    @Test
    public void theCommentSheetComesBackOnItsTitleWhenTheSystemRecreatesTheScreen() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = StartTest.launch();
        ShortContentBrowsingFragment screen = openTab(activity);
        RecyclerView list = screen.requireView().findViewById(R.id.rvShortVideo);
        StartTest.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Idles past the buttons' debounce before the comment tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.menuPageShortPlayerIndicator)
                .findViewById(R.id.shortButtonTrailerComment).performClick();
        // The sheet must be attached before recreation so it is saved with the activity's state.
        StartTest.idleUntil(() -> screen.getChildFragmentManager().findFragmentByTag("ShortCommentDialog") != null);

        // the system's dark mode turned on with the sheet up: the activity is recreated (its configChanges leave uiMode out)
        DorviVioActivity recreated = StartTest.turn("+night");
        // The sheet is looked up in the recreated activity's current screen, since the old
        // activity's fragments are gone.
        ShortCommentDialog comments = (ShortCommentDialog) StartTest.currentScreen(recreated)
                .getChildFragmentManager().findFragmentByTag("ShortCommentDialog");
        // The rebuilt sheet still refers to the same title.
        assertEquals("t-hoat-hinh", comments.getContentId());
    }

    @Test
    public void aKidProfileIsToldANonKidTitleIsNotForKids() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        // commit writes the kid-profile flag synchronously, so it is stored before launch reads
        // the preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("dorvivio.phim.tv", Context.MODE_PRIVATE).edit()
                .putBoolean("pref_current_user_profile_kid", true).commit();
        DorviVioActivity activity = StartTest.launch();
        ShortContentBrowsingFragment screen = openTab(activity);
        RecyclerView list = screen.requireView().findViewById(R.id.rvShortVideo);
        StartTest.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.smoothScrollToPosition(2); // e-nbs-1-1, an episode of a title not for kids
        // The wait also needs the holder at index 2, since its pill is tapped next.
        StartTest.idleUntil(() -> "e-nbs-1-1".equals(screen.currentVideoId) && list.findViewHolderForAdapterPosition(2) != null);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.mlWatchingNow).performClick();
        // The not-for-kids dialog is shown in the activity's fragment manager, not the tab's.
        StartTest.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("MULTI_PROFILE_NON_KID") != null);
        // Navigation to the player still happens; the dialog appears over it.
        assertEquals(R.id.shortVideoPlayerFragment, activity.getNavController().getCurrentDestination().getId());
        assertNotNull("the not-for-kid dialog", activity.getSupportFragmentManager().findFragmentByTag("MULTI_PROFILE_NON_KID"));
    }

    @Test
    public void swipingBackUpToTheFirstVideoLeavesPagingFree() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        ShortContentBrowsingFragment screen = openTab(activity);
        RecyclerView list = screen.requireView().findViewById(R.id.rvShortVideo);
        StartTest.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.smoothScrollToPosition(1);
        // Moving to the second video first makes the later return to row 0 an upward swipe.
        StartTest.idleUntil(() -> "e-meo-2".equals(screen.currentVideoId));

        // an upward swipe that settles on the first video, at the top of page 0
        list.scrollBy(0, -10);
        // The upward scroll above comes first so that this scroll settles back on the first video.
        list.smoothScrollToPosition(0);
        StartTest.idleUntil(() -> "e-meo-1".equals(screen.currentVideoId));
        // After returning to the top of page 0, the tab is not left marked as loading, so another
        // page can still be requested.
        assertFalse("the next page can still be asked for", screen.isLoadingPage);
        assertEquals(0, screen.pageIndex);
    }

    @Test
    public void anEmptyFirstPageShowsTheEmptyState() throws Exception {
        // Set before launch so the tab's first page request for its ribbon fails with 404.
        backend.failNext("backend/cm/v5/ribbon/r-short", 404);
        DorviVioActivity activity = StartTest.launch();
        ShortContentBrowsingFragment screen = openTab(activity);
        View empty = screen.requireView().findViewById(R.id.layout_empty_short_menu);
        // The empty layout appears only after the failed request returns, so its visibility is
        // polled.
        StartTest.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The failure leaves the adapter with no videos.
        assertEquals(0, screen.adapter.getItemCount());
    }
}
