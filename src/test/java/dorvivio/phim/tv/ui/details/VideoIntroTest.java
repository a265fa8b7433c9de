package dorvivio.phim.tv.ui.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.internal.FacebookInitProvider;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.details.actions.VideoIntroPlayerFragment;
import comment.CommentFragment;
import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.ui.home.HomeBrowseTest;
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment;
import dorvivio.phim.tv.ui.ribbonlist.RibbonListByTagsFragment;
import dorvivio.phim.tv.ui.user.multi_profile.LobbyTest;
import dorvivio.phim.tv.ui.player.VodPlaybackTest;
import dorvivio.phim.tv.ui.user.register_or_login.RegisterAccountOrLoginFragment;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * From the app's start, a signed-in user opens a title's details (home's master banner, its info
 * button): GET content/{id} shows the title, the Play button's label comes from the play status,
 * and Play opens the player.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoIntroTest {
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

    /** Launches the app and opens the details of home's banner item [bannerIndex]. */
    public static VideoIntroFragment openDetails(int bannerIndex) throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        DorviVioActivity activity = StartTest.launch();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        VodPlaybackTest.bannerButton(host, bannerIndex, R.id.tvInfo).performClick();
        VideoIntroFragment[] details = new VideoIntroFragment[1];
        StartTest.idleUntil(() -> {
            Fragment f = StartTest.currentScreen(activity);
            details[0] = f instanceof VideoIntroFragment ? (VideoIntroFragment) f : null;
            return details[0] != null && details[0].getView() != null
                    && ((TextView) details[0].requireView().findViewById(R.id.tvActionNow)).getText().length() > 0;
        });
        assertEquals(R.id.detailsFragment, host.getNavController().getCurrentDestination().getId());
        return details[0];
    }

    @Test
    public void bannerInfoOpensTheTitlesDetailsWithItsPlayLabel() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        VideoIntroFragment details = openDetails(1);
        View view = details.requireView();
        assertEquals("Mua He Xanh", ((TextView) view.findViewById(R.id.tvIntroTitle)).getText().toString());
        // The stand-in marks every title ended (is_end), so the label starts watching.
        assertEquals("Watching now", ((TextView) view.findViewById(R.id.tvActionNow)).getText().toString());
        assertTrue("the intro player's 16:9 frame", view.findViewById(R.id.video_container).getHeight() > 0);
        // An watched 20 min of it: the progress row's bar fills that share of its runtime, a bar (not a spinner)
        android.widget.ProgressBar progress = view.findViewById(R.id.progressEpisode);
        StartTest.idleUntil(progress::isShown);
        assertTrue(progress.isShown() && !progress.isIndeterminate());
        assertEquals(1200, progress.getProgress());

        tapPlay(details);
        StartTest.idleUntil(() -> StartTest.currentScreen((DorviVioActivity) details.requireActivity()) instanceof VideoPlayerVodFragment);
        assertTrue("Play opens the player",
                StartTest.currentScreen((DorviVioActivity) details.requireActivity()) instanceof VideoPlayerVodFragment);
    }

    /** Play's gates: VIP content for a signed-in non-VIP user shows the package dialog; a guest on login-only content is sent to sign-in. */
    @Test
    public void playOnVipOrLoginOnlyContentStopsAtItsGate() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        VideoIntroFragment details = openDetails(0); // Sieu Toc, VIP
        tapPlay(details);
        VideoIntroFragment vip = details;
        StartTest.idleUntil(() -> vip.getViewModel().getDialogEvent().getValue() != null);
        assertEquals("LOGIN_VIP_CONTENT", details.getViewModel().getDialogEvent().getValue().params.get("dialog_type"));
        assertTrue(StartTest.currentScreen((DorviVioActivity) details.requireActivity()) instanceof VideoIntroFragment);
        details.dismissPaymentDialog(); // the user closes the package dialog
        shadowOf(Looper.getMainLooper()).idle();
        StartTest.close();

        RuntimeEnvironment.getApplication().getSharedPreferences("dorvivio.phim.tv", Context.MODE_PRIVATE).edit().clear().commit();
        details = openDetails(5); // Chu Meo May, login only
        DorviVioActivity activity = (DorviVioActivity) details.requireActivity();
        tapPlay(details);
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof RegisterAccountOrLoginFragment);
        assertTrue(StartTest.currentScreen(activity) instanceof RegisterAccountOrLoginFragment);
    }

    /**
     * The details' comments (POST content/{id}/comments): a signed-in user posts one (IME Done, POST
     * user-comment), it shows and the count goes up; a guest's tap on the box goes to sign-in.
     */
    @Test
    public void aPostedCommentShowsAndAGuestIsSentToSignIn() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        CommentFragment[] comments = {loadedComments(openDetails(1))};
        int shown = comments[0].getCommentAdapter().getItemCount();
        long count = comments[0].getViewModel().getMetadata().getValue().getCount();
        EditText box = comments[0].requireView().findViewById(R.id.etComment);
        box.setText("Xem lai lan nua");
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        StartTest.idleUntil(() -> comments[0].getCommentAdapter().getItemCount() == shown + 1);
        assertEquals(shown + 1, comments[0].getCommentAdapter().getItemCount());
        assertEquals(count + 1, comments[0].getViewModel().getMetadata().getValue().getCount());
        StartTest.close();

        RuntimeEnvironment.getApplication().getSharedPreferences("dorvivio.phim.tv", Context.MODE_PRIVATE).edit().clear().commit();
        VideoIntroFragment guestDetails = openDetails(1);
        DorviVioActivity activity = (DorviVioActivity) guestDetails.requireActivity();
        StartTest.idleUntil(() -> guestDetails.getChildFragmentManager().findFragmentByTag("comment") != null
                && guestDetails.getChildFragmentManager().findFragmentByTag("comment").getView() != null);
        View tapBox = guestDetails.getChildFragmentManager().findFragmentByTag("comment").requireView().findViewById(R.id.vComment);
        Thread.sleep(700);
        tapBox.performClick();
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof RegisterAccountOrLoginFragment);
        assertTrue(StartTest.currentScreen(activity) instanceof RegisterAccountOrLoginFragment);
    }

    /** The comments of the details' title, once they and their metadata show. */
    private static CommentFragment loadedComments(VideoIntroFragment details) throws Exception {
        CommentFragment[] comments = new CommentFragment[1];
        StartTest.idleUntil(() -> (comments[0] = (CommentFragment) details.getChildFragmentManager()
                .findFragmentByTag("comment")) != null && comments[0].getCommentAdapter().getItemCount() > 0
                && comments[0].getViewModel().getMetadata().getValue() != null);
        return comments[0];
    }

    /** The comments' errors: 400 with code 1001 on the list shows the comments-off layout; another 400 on a post, the server's message. */
    @Test
    public void commentsOffOn1001AndTheServersMessageOnAnother400() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        backend.failNext("backend/cm/activity/content/t-mua-he/comments", 400, 1001, "Binh luan da tat");
        VideoIntroFragment details = openDetails(1);
        StartTest.idleUntil(() -> details.getChildFragmentManager().findFragmentByTag("comment") != null
                && details.getChildFragmentManager().findFragmentByTag("comment").getView() != null
                && details.getChildFragmentManager().findFragmentByTag("comment").getView()
                .findViewById(R.id.layoutOffComment).getVisibility() == View.VISIBLE);
        View comments = details.getChildFragmentManager().findFragmentByTag("comment").requireView();
        assertEquals(View.VISIBLE, comments.findViewById(R.id.layoutOffComment).getVisibility());
        assertEquals(View.GONE, comments.findViewById(R.id.clOnComment).getVisibility());
        StartTest.close();

        CommentFragment open = loadedComments(openDetails(1));
        int shown = open.getCommentAdapter().getItemCount();
        EditText box = open.requireView().findViewById(R.id.etComment);
        box.setText("a".repeat(501));
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        View window = open.requireActivity().getWindow().getDecorView();
        StartTest.idleUntil(() -> LobbyTest.shows(window, "Binh luan toi da 500 ky tu"));
        assertTrue("the server's message", LobbyTest.shows(window, "Binh luan toi da 500 ky tu"));
        assertEquals(shown, open.getCommentAdapter().getItemCount());
    }

    /** A guest's tap on the rating goes to sign-in (RatingStartAction), not to the rating dialog. */
    @Test
    public void aGuestsRatingTapGoesToSignIn() throws Exception {
        VideoIntroFragment details = openDetails(1);
        DorviVioActivity activity = (DorviVioActivity) details.requireActivity();
        View rating = details.requireView().findViewById(R.id.frRating);
        StartTest.idleUntil(rating::hasOnClickListeners);
        Thread.sleep(700); // past the button's debounce
        rating.performClick();
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof RegisterAccountOrLoginFragment);
        assertTrue(StartTest.currentScreen(activity) instanceof RegisterAccountOrLoginFragment);
    }

    /**
     * A title opened from another's details (Mua He Xanh's genre, its Nha Ben Song), left with back
     * and opened again from there, loads its details anew each time: its title shows and its intro
     * plays its trailer.
     */
    @Test
    public void aTitleOpenedAgainFromAnothersDetailsLoadsItsDetails() throws Exception {
        VideoIntroFragment details = openDetails(1); // Mua He Xanh: genre Gia dinh
        DorviVioActivity activity = (DorviVioActivity) details.requireActivity();
        ViewGroup genres = details.requireView().findViewById(R.id.flexGenre);
        StartTest.idleUntil(() -> genres.getChildCount() > 1);
        Thread.sleep(700); // past the debounce of the app's click listeners
        genres.getChildAt(1).performClick();
        for (int visit = 1; visit <= 2; visit++) {
            RecyclerView[] titles = new RecyclerView[1];
            StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof RibbonListByTagsFragment
                    && StartTest.currentScreen(activity).getView() != null
                    && (titles[0] = StartTest.currentScreen(activity).requireView().findViewById(R.id.rv_ribbon)) != null
                    && titles[0].findViewHolderForAdapterPosition(1) != null);
            Thread.sleep(700);
            HomeBrowseTest.clickFirstClickable(titles[0].findViewHolderForAdapterPosition(1).itemView); // Nha Ben Song - Phan 1
            VideoIntroFragment[] opened = new VideoIntroFragment[1];
            StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof VideoIntroFragment
                    && (opened[0] = (VideoIntroFragment) StartTest.currentScreen(activity)).getView() != null
                    && ((TextView) opened[0].requireView().findViewById(R.id.tvIntroTitle)).getText().length() > 0);
            assertEquals("visit " + visit, "Nha Ben Song - Phan 1",
                    ((TextView) opened[0].requireView().findViewById(R.id.tvIntroTitle)).getText().toString());
            StartTest.idleUntil(() -> opened[0].getPlayerFragment() instanceof VideoIntroPlayerFragment
                    && ((VideoIntroPlayerFragment) opened[0].getPlayerFragment()).getVideoUrl() != null);
            assertTrue("visit " + visit + ": " + opened[0].getPlayerFragment(), opened[0].getPlayerFragment() instanceof VideoIntroPlayerFragment);
            assertEquals(backend.baseUrl() + "media/trailer/t-nha-ben-song/master.m3u8",
                    ((VideoIntroPlayerFragment) opened[0].getPlayerFragment()).getVideoUrl());
            if (visit == 1) activity.onBackPressed();
        }
    }

    /** A signed-in user's rating that the server fails (500): the details stay and the app runs on. */
    @Test
    public void aFailedRatingLeavesTheDetailsAndTheAppRunning() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        VideoIntroFragment details = openDetails(1); // Mua He Xanh
        backend.failNext("backend/cm/activity/rating/t-mua-he/4", 500);
        // An error that reaches the main thread's handler ends the app on Android.
        List<Throwable> uncaught = new ArrayList<>();
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = main.getUncaughtExceptionHandler();
        main.setUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            View rating = details.requireView().findViewById(R.id.frRating);
            StartTest.idleUntil(rating::hasOnClickListeners);
            Thread.sleep(700); // past the button's debounce
            rating.performClick();
            StartTest.idleUntil(() -> details.getDialog() != null && details.getDialog().isShowing());
            Dialog dialog = details.getDialog();
            ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
            dialog.findViewById(R.id.btnOkRating).performClick();
            StartTest.idleUntil(() -> !uncaught.isEmpty());
        } finally {
            main.setUncaughtExceptionHandler(handler);
        }
        assertEquals("errors that end the app", List.of(), uncaught);
        assertTrue("the details stay", StartTest.currentScreen((DorviVioActivity) details.requireActivity()) == details);
        assertEquals("Mua He Xanh", ((TextView) details.requireView().findViewById(R.id.tvIntroTitle)).getText().toString());
    }

    public static void tapPlay(VideoIntroFragment details) throws Exception {
        View play = details.requireView().findViewById(R.id.rlActionNow);
        StartTest.idleUntil(() -> play.hasOnClickListeners() && details.getViewModel().getPlayableData().getValue() != null);
        Thread.sleep(700); // past the button's debounce
        play.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
