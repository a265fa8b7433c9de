/*
 * Robolectric tests that run the app against a stub backend and check title restrictions for a
 * signed-in account. The first test restricts one title on two profiles straight through the
 * backend and enters the main profile from the lobby. It then removes the title from the first
 * page of the account menu's restriction screen, saves, and reads back which profile lost it. The
 * second test restricts a coming title for a kid from its details' dialog. It then lifts that
 * restriction directly and fails the next save, to see the failure toast and the server left
 * unchanged. Both tests share one backend started for the class, and each test closes the app it
 * launched.
 */
package dorvivio.phim.tv.ui.restriction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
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

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import org.robolectric.Robolectric;

import dorvivio.phim.tv.DorviVioApplication;
import com.facebook.internal.FacebookInitProvider;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.ui.details.VideoIntroFragment;
import dorvivio.phim.tv.ui.player.VodPlaybackTest;
import dorvivio.phim.tv.ui.user.AccountFragment;
import dorvivio.phim.tv.ui.user.AccountSteps;
import dorvivio.phim.tv.ui.user.multi_profile.LobbyFragment;
import dorvivio.phim.tv.ui.user.multi_profile.LobbyTest;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * The titles restricted for the account's profiles (the account screen's "title restriction" row,
 * shown to the main profile once it holds its profile token): GET restricted_contents per profile,
 * a title taken off a profile's page, Save (PATCH restricted_contents) and the success toast.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleRestrictionTest {
    /**
     * Shared by both tests and every helper; it is started once per class and stopped after the
     * last test.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        // Started before the first launch, so the app's requests reach it.
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
        // The remote config the app fetches at start (its multi_profile flags show the menu row).
        System.setProperty("stubs.remoteconfig.url", backend.baseUrl() + "firebase/remote-config");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // System properties outlive this class in the same JVM, so both are cleared.
        System.clearProperty("stubs.remoteconfig.url");
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    @After
    public void closeApp() {
        // Each test launches its own app, so each one is closed here.
        StartTest.close();
    }

    /**
     * The raw body is returned; callers only check whether a title id appears in it.
     */
    private static String restricted(String token, String profile) throws Exception {
        return LobbyTest.call(backend, "GET", "backend/cm/v5/restricted_contents?profile_id=" + profile, token, null).body();
    }

    /**
     * The body is built by concatenation, so ids must not hold quotes; status true restricts the
     * title, and a later false lifts it.
     */
    private static void restrict(String token, String profile, String title) throws Exception {
        LobbyTest.call(backend, "PATCH", "backend/cm/v5/restricted_contents", token,
                "[{\"profileId\":\"" + profile + "\",\"contents\":[{\"id\":\"" + title + "\",\"status\":true}]}]");
    }

    private static TitleRestrictionDetailFragment open(DorviVioActivity activity) throws Exception {
        // The row lies below the fold of the account menu: the user scrolls to it.
        AccountFragment account = AccountSteps.openAccount(activity);
        // Taps the row keyed content_restriction inside the account menu's list.
        AccountSteps.tapRow(account.requireView().findViewById(R.id.rv), "content_restriction");
        return LobbyTest.screen(activity, TitleRestrictionDetailFragment.class);
    }

    /** The restricted title rows of the profile's page. */
    private static RecyclerView page(TitleRestrictionDetailFragment screen, int profile) throws InterruptedException {
        RecyclerView pages = screen.requireView().findViewById(R.id.rvUserPage);
        // A one-element array, because the lambda cannot assign a local.
        RecyclerView[] titles = new RecyclerView[1];
        // Read in one pass: a rebound page (its details arriving) briefly has two holders.
        StartTest.idleUntil(() -> {
            RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(profile);
            RecyclerView list = holder == null ? null : holder.itemView.findViewById(R.id.rvTitleRestrictionPage);
            // A list is kept only once it has rows, so a holder that is bound but still empty
            // keeps the wait going.
            if (list != null && list.getChildCount() > 0) titles[0] = list;
            return titles[0] != null;
        });
        return titles[0];
    }

    private static void removeFirstAndSave(TitleRestrictionDetailFragment screen, RecyclerView titles, String toast) throws InterruptedException {
        // Relies on the title restricted before launch being the page's first row.
        assertEquals("Sieu Toc", ((TextView) titles.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        titles.getChildAt(0).findViewById(R.id.ivDelete).performClick();
        // Gives the delete time to enable Save before its state is read.
        LobbyTest.waitAndIdle(1000);
        View save = screen.requireView().findViewById(R.id.btnSave);
        assertTrue(save.isEnabled());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.save), ((TextView) save).getText().toString());
        save.performClick();
        // Waits for the toast, then asserts again so a timeout fails with the expected text.
        StartTest.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTitleTakenOffAProfileIsSaved() throws Exception {
        // Both profiles get the restriction before launch, so the screen loads it from the server.
        String token = StartTest.signIn(backend, "0901234567", "matkhau1");
        restrict(token, "u-an", "t-sieu-toc");
        restrict(token, "p-an-kid", "t-sieu-toc");
        DorviVioActivity activity = StartTest.launch();
        LobbyFragment lobby = LobbyTest.openLobby(activity);
        lobby.requireView().findViewById(R.id.tvEditProfile).performClick();
        LobbyTest.waitAndIdle(1000);
        LobbyTest.tapProfile(lobby, "An");
        // The restriction row is shown only once the main profile has been entered and home is
        // reached.
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.homeFragment);

        // The screen's pages are the kid profiles'.
        TitleRestrictionDetailFragment screen = open(activity);
        // Page 0 is the kid profile p-an-kid, the one that the assertions below check.
        removeFirstAndSave(screen, page(screen, 0), RuntimeEnvironment.getApplication().getString(R.string.title_restriction_toast_message_success));
        assertFalse("PATCH restricted_contents lifted it", restricted(token, "p-an-kid").contains("t-sieu-toc"));
        // The main profile's own restriction must stay, so the save touched only the edited page.
        assertTrue(restricted(token, "u-an").contains("t-sieu-toc"));
    }

    /** The details' restriction label of a coming title (the dialog's Save waits for a profile), then a failed save. */
    @Test
    public void aComingTitleIsRestrictedFromItsDetailsAndAFailureIsToldOf() throws Exception {
        // Marks the title as coming before launch, so its details show the restriction label.
        backend.comingSoon("t-mua-he");
        String token = StartTest.signIn(backend, "0901234567", "matkhau1");
        // Robolectric does not create the manifest's providers, so this one is registered by hand.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        DorviVioActivity activity = StartTest.launch();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The info button of banner item 1 opens that title's details.
        VodPlaybackTest.bannerButton(host, 1, R.id.tvInfo).performClick();
        ContentRestrictionDialog dialog = openDialog(activity, host);
        View save = dialog.requireView().findViewById(R.id.btnSave);
        assertFalse("Save waits for a profile", save.isEnabled());
        tapKid(dialog);
        assertTrue(save.isEnabled());
        save.performClick();
        String saved = RuntimeEnvironment.getApplication().getString(R.string.title_restriction_toast_message_success);
        StartTest.idleUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(saved, ShadowToast.getTextOfLatestToast());
        // Confirms that the dialog's save reached the server for the kid profile.
        assertTrue(restricted(token, "p-an-kid").contains("t-mua-he"));

        // Lifts the restriction on the server, so the second save has a change to make again.
        LobbyTest.call(backend, "PATCH", "backend/cm/v5/restricted_contents", token,
                "[{\"profileId\":\"p-an-kid\",\"contents\":[{\"id\":\"t-mua-he\",\"status\":false}]}]");
        dialog = openDialog(activity, host);
        tapKid(dialog);
        // Armed only after the dialog has loaded its kids, so only the save's PATCH gets the 500.
        backend.failNext("backend/cm/v5/restricted_contents", 500);
        dialog.requireView().findViewById(R.id.btnSave).performClick();
        String failed = RuntimeEnvironment.getApplication().getString(R.string.title_restriction_toast_message_failed);
        StartTest.idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // The failed save left the server's list without the title.
        assertFalse(restricted(token, "p-an-kid").contains("t-mua-he"));
    }

    private static ContentRestrictionDialog openDialog(DorviVioActivity activity, NavHostFragment host) throws Exception {
        View[] label = new View[1];
        StartTest.idleUntil(() -> {
            Fragment f = StartTest.currentScreen(activity);
            // The label is looked for only while the current screen is the details with a view.
            label[0] = f instanceof VideoIntroFragment && f.getView() != null ? f.requireView().findViewById(R.id.tvContentRestriction) : null;
            return label[0] != null && label[0].isShown();
        });
        Thread.sleep(600); // past the label's debounce
        label[0].performClick();
        ContentRestrictionDialog[] dialog = new ContentRestrictionDialog[1];
        StartTest.idleUntil(() -> {
            for (Fragment f : host.getChildFragmentManager().getFragments())
                if (f instanceof ContentRestrictionDialog && f.getView() != null) dialog[0] = (ContentRestrictionDialog) f;
            RecyclerView rows = dialog[0] == null ? null : dialog[0].requireView().findViewById(R.id.rvListKids);
            // More than one bound row is required before the dialog is returned.
            return rows != null && rows.getChildCount() > 1;
        });
        return dialog[0];
    }

    private static void tapKid(ContentRestrictionDialog dialog) throws InterruptedException {
        RecyclerView rows = dialog.requireView().findViewById(R.id.rvListKids);
        // Every row named Be Na is tapped, each after a pause past the click debounce.
        for (int i = 0; i < rows.getChildCount(); i++)
            if ("Be Na".contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.tvKidName)).getText())) {
                Thread.sleep(600);
                rows.getChildAt(i).performClick();
            }
        // Lets the selection settle before the caller reads Save.
        LobbyTest.waitAndIdle(500);
    }
}
