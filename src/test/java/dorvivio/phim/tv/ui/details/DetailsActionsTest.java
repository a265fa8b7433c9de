package dorvivio.phim.tv.ui.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.internal.FacebookInitProvider;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import app.details.actions.VideoIntroPlayerFragment;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.ui.home.HomeBrowseTest;
import dorvivio.phim.tv.ui.user.register_or_login.RegisterAccountOrLoginFragment;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/** From the app's start, a title's details: its info and comment tabs, share, and the reminder of a coming title. */
@RunWith(RobolectricTestRunner.class)
public class DetailsActionsTest {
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

    /** The tabs' titles, the comment tab's count (the comments' metadata); share opens the chooser with the title's link. */
    @Test
    public void tabsShowTheCommentCountAndShareSendsTheTitlesLink() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        VideoIntroFragment details = VideoIntroTest.openDetails(1); // Mua He Xanh, 2 comments
        TabLayout tabs = details.requireView().findViewById(R.id.tlMain);
        assertEquals(details.getString(R.string.detail_tab_info),
                ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tvTabTitle)).getText().toString());
        assertEquals(details.getString(R.string.detail_tab_comment),
                ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tvTabTitle)).getText().toString());
        TextView count = tabs.getTabAt(1).getCustomView().findViewById(R.id.tvCommentCount);
        StartTest.idleUntil(() -> count.getText().length() > 0);
        assertEquals("2", count.getText().toString());

        View share = details.requireView().findViewById(R.id.tvShare);
        StartTest.idleUntil(share::hasOnClickListeners);
        Thread.sleep(700);
        share.performClick();
        Intent chooser = shadowOf(details.requireActivity()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://tvapp.example/mua-he-xanh", text.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A coming title offers a reminder instead of Play: a tap follows it (subscribe-content), a second unfollows; a guest goes to sign-in. */
    @Test
    public void aComingTitlesReminderFollowsAndUnfollowsAndAGuestSignsIn() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        VideoIntroFragment details = openComingTitle();
        View notice = details.requireView().findViewById(R.id.tvNotice);
        assertEquals(View.GONE, details.requireView().findViewById(R.id.rlActionNow).getVisibility());
        notice.performClick();
        StartTest.idleUntil(() -> details.isFollow);
        assertTrue("followed", details.isFollow);
        Thread.sleep(700);
        notice.performClick();
        StartTest.idleUntil(() -> !details.isFollow);
        assertFalse("unfollowed", details.isFollow);
        StartTest.close();

        RuntimeEnvironment.getApplication().getSharedPreferences("dorvivio.phim.tv", Context.MODE_PRIVATE).edit().clear().commit();
        VideoIntroFragment guest = openComingTitle();
        DorviVioActivity activity = (DorviVioActivity) guest.requireActivity();
        guest.requireView().findViewById(R.id.tvNotice).performClick();
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof RegisterAccountOrLoginFragment);
        assertTrue(StartTest.currentScreen(activity) instanceof RegisterAccountOrLoginFragment);
    }

    /** The details' intro player plays the title's trailer (content/{id}'s trailer_link_play); a title without one plays nothing. */
    @Test
    public void theIntroPlayerPlaysTheTitlesTrailer() throws Exception {
        VideoIntroFragment details = VideoIntroTest.openDetails(1); // Mua He Xanh
        StartTest.idleUntil(() -> details.getPlayerFragment() instanceof VideoIntroPlayerFragment
                && ((VideoIntroPlayerFragment) details.getPlayerFragment()).getVideoUrl() != null);
        VideoIntroPlayerFragment intro = (VideoIntroPlayerFragment) details.getPlayerFragment();
        assertEquals("https://media.tvapp.example/trailer/t-mua-he/master.m3u8", intro.getVideoUrl());
        StartTest.close();

        VideoIntroFragment none = VideoIntroTest.openDetails(5); // Chu Meo May
        StartTest.idleUntil(() -> none.requireView().findViewById(R.id.tvTagPreview) != null
                && ((TextView) none.requireView().findViewById(R.id.tvTagPreview)).getText().length() > 0);
        TextView tag = none.requireView().findViewById(R.id.tvTagPreview);
        assertTrue(tag.getText().toString().startsWith(none.getString(R.string.no_introduction, "").trim()));
        assertNull(((VideoIntroPlayerFragment) none.getPlayerFragment()).getVideoUrl());
    }

    /** Home's series ribbon, its second title: Nha Ben Song Phan 2, coming soon. */
    private static VideoIntroFragment openComingTitle() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        DorviVioActivity activity = StartTest.launch();
        HomeBrowseTest.tapRibbonItem(activity, 2, 1);
        VideoIntroFragment[] details = new VideoIntroFragment[1];
        StartTest.idleUntil(() -> {
            Fragment f = StartTest.currentScreen(activity);
            details[0] = f instanceof VideoIntroFragment && f.getView() != null ? (VideoIntroFragment) f : null;
            return details[0] != null && details[0].requireView().findViewById(R.id.tvNotice).getVisibility() == View.VISIBLE
                    && details[0].requireView().findViewById(R.id.tvNotice).hasOnClickListeners();
        });
        Thread.sleep(700); // past the button's debounce
        return details[0];
    }
}
