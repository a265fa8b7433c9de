/*
 * Drives the app from its start, against a local BackendServer, to a title's details screen and
 * checks its tabs, its share action and its intro player. The backend starts once per class and
 * the app is pointed at it. Each test's launch is closed afterwards, and the config property is
 * cleared when the class ends. Details are reached through VideoIntroTest.openDetails by home
 * banner index, and loads that arrive later are awaited with StartTest.idleUntil before any
 * assert.
 */
package dorvivio.phim.tv.ui.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.details.actions.VideoIntroPlayerFragment;
import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import stubs.backend.BackendServer;

/** From the app's start, a title's details: its info and comment tabs, share, and its trailer. */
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
        // The count is filled in from the comments' metadata after the tab views exist, so the
        // test waits for text before reading it.
        StartTest.idleUntil(() -> count.getText().length() > 0);
        assertEquals("2", count.getText().toString());

        View share = details.requireView().findViewById(R.id.tvShare);
        StartTest.idleUntil(share::hasOnClickListeners);
        // The 700 ms pause before the click, as before item clicks elsewhere in these tests, gets
        // past a click debounce.
        Thread.sleep(700);
        share.performClick();
        // Share starts a chooser for a result; the chooser's EXTRA_INTENT holds the text intent
        // that carries the title's link.
        Intent chooser = shadowOf(details.requireActivity()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://tvapp.example/mua-he-xanh", text.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The details' intro player plays the title's trailer (content/{id}'s trailer_link_play); a title without one plays nothing. */
    @Test
    public void theIntroPlayerPlaysTheTitlesTrailer() throws Exception {
        VideoIntroFragment details = VideoIntroTest.openDetails(1); // Mua He Xanh
        // The player fragment is attached and its URL set only after the details load, so the test
        // waits for both.
        StartTest.idleUntil(() -> details.getPlayerFragment() instanceof VideoIntroPlayerFragment
                && ((VideoIntroPlayerFragment) details.getPlayerFragment()).getVideoUrl() != null);
        VideoIntroPlayerFragment intro = (VideoIntroPlayerFragment) details.getPlayerFragment();
        // The trailer URL is built on the backend's base URL, so it changes with the server the
        // app points at.
        assertEquals(backend.baseUrl() + "media/trailer/t-mua-he/master.m3u8", intro.getVideoUrl());
        // Closes the first launch so the second title opens in a fresh one.
        StartTest.close();

        VideoIntroFragment none = VideoIntroTest.openDetails(5); // Chu Meo May
        // A title with no trailer gives no URL to wait on, so the filled preview tag is taken as
        // the sign that its details have loaded.
        StartTest.idleUntil(() -> none.requireView().findViewById(R.id.tvTagPreview) != null
                && ((TextView) none.requireView().findViewById(R.id.tvTagPreview)).getText().length() > 0);
        TextView tag = none.requireView().findViewById(R.id.tvTagPreview);
        // no_introduction is formatted with an empty argument and trimmed, so only its fixed
        // leading text is compared.
        assertTrue(tag.getText().toString().startsWith(none.getString(R.string.no_introduction, "").trim()));
        assertNull(((VideoIntroPlayerFragment) none.getPlayerFragment()).getVideoUrl());
    }
}
