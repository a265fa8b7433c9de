/*
 * Covers the player's report control for a signed-in user and for a guest. System.out is teed into
 * a shared buffer before the BackendServer starts, so the signed-in test can read the line the
 * server prints for each report it receives. Both tests open title 1 through openPlayer, and
 * reportButton then turns the device to landscape and shows the controller before the tap. The
 * signed-in test walks through ReportFragment and ends on the thank-you dialog. The guest test
 * ends on the sign-in destination.
 */
package dorvivio.phim.tv.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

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
import org.robolectric.shadows.ShadowDialog;

import app.report.ReportFragment;
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView;
import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * The player's report action: a signed-in user gets the report panel with the server's report
 * types, ticks one, writes a note and sends it (POST report-content), and the thank-you dialog
 * shows; a guest is sent to sign in instead.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerReportTest {
    private static BackendServer backend;

    /**
     * Written by any thread that prints and read by the test thread, so every write and every read
     * locks on this object.
     */
    private static final ByteArrayOutputStream log = new ByteArrayOutputStream();
    /**
     * Keeps the original stream so that output still reaches the console and can be restored in
     * stopBackend.
     */
    private static PrintStream out;

    @BeforeClass
    public static void startBackend() {
        out = System.out; // the stand-in logs each report it takes, with its note
        System.setOut(new PrintStream(new OutputStream() {
            // Passes each byte to the real stdout first and then appends it to the buffer under
            // the lock.
            @Override public void write(int b) { out.write(b); synchronized (log) { log.write(b); } }
        }, true));
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Puts back the original stdout; the buffer is never cleared, so it keeps the output of
        // both tests, which the contains check tolerates.
        System.setOut(out);
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    @After
    public void closeLaunch() {
        StartTest.close();
    }

    private static VideoPlayerVodFragment openPlayer(DorviVioActivity activity) throws Exception {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // Opens the title at index 1 from the nav host, the same title whose id appears in the
        // server's report log.
        return VodPlaybackTest.openPlayer(host, 1);
    }

    /** Report is a landscape control: the user turns the phone and taps the video, and the controls show it. */
    private static TextView reportButton(VideoPlayerVodFragment player) throws Exception {
        StartTest.turn("+land");
        ((CustomExoPlayerView) player.requireView().findViewById(R.id.playerView)).showController();
        TextView report = player.requireView().findViewById(R.id.ibReport);
        StartTest.idleUntil(report::isShown);
        assertTrue("Report shows with the landscape controls", report.isShown());
        return report;
    }

    @Test
    public void aSignedInUserSendsAReportAndIsThanked() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        // Signs in before launch so that the app starts with a stored session and the report tap
        // opens the panel instead of sign-in.
        StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = StartTest.launch();
        VideoPlayerVodFragment player = openPlayer(activity);
        TextView report = reportButton(player);
        Thread.sleep(600);
        assertEquals(activity.getString(R.string.report), report.getText().toString());
        report.performClick();
        // A one-element array lets the wait lambda store the fragment it found, since a lambda can
        // capture only effectively final locals.
        Fragment[] panel = new Fragment[1];
        // Waits for the panel's type, its view and a bound first row, because the click below
        // needs the view holder at position 0.
        StartTest.idleUntil(() -> (panel[0] = player.getChildFragmentManager().findFragmentById(R.id.frRight)) instanceof ReportFragment
                && panel[0].getView() != null
                && ((RecyclerView) panel[0].requireView().findViewById(R.id.rvReport)).findViewHolderForAdapterPosition(0) != null);
        RecyclerView rows = panel[0].requireView().findViewById(R.id.rvReport);
        // More than one row shows that the types came from the server and not only from a single
        // local entry.
        assertTrue("report types from the server", rows.getAdapter().getItemCount() > 1);

        Thread.sleep(600);
        // Ticking the first row's radio button adds one id to the view model's selection, which
        // the assertion below checks.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rbReportItem).performClick();
        ((EditText) panel[0].requireView().findViewById(R.id.edtMultiLine)).setText("Hinh bi giat");
        assertEquals(1, player.getViewModel().getSelectedReportIds().size());
        Thread.sleep(600);
        TextView send = panel[0].requireView().findViewById(R.id.btnSendReport);
        assertEquals(activity.getString(R.string.send), send.getText().toString());
        send.performClick();
        // The wait ends only when a dialog is both created and showing, because the latest dialog
        // alone could still be hidden.
        StartTest.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue("the thank-you dialog", thanks.isShowing());
        assertEquals("Thank you for your report", ((TextView) thanks.findViewById(R.id.tvThankYou)).getText().toString());
        assertEquals("OK", ((TextView) thanks.findViewById(R.id.btnOk)).getText().toString());
        assertTrue("the server took the report", player.getViewModel().getSelectedReportIds().isEmpty());
        // Takes the same lock as the writer so that the buffer is not read while a byte is being
        // appended.
        synchronized (log) {
            // Expects a log line that names the title, lists the picked ids in brackets and ends
            // with the note, so both the selection and the text must have been sent.
            assertTrue("the typed note reached the server", log.toString().contains("[stub] report on t-mua-he: [") && log.toString().contains("] Hinh bi giat"));
        }
    }

    @Test
    public void aGuestIsSentToSignIn() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        // No sign-in here, so the app launches as a guest.
        DorviVioActivity activity = StartTest.launch();
        VideoPlayerVodFragment player = openPlayer(activity);
        TextView report = reportButton(player);
        Thread.sleep(600);
        report.performClick();
        // For a guest the report tap navigates to the register-or-login destination rather than
        // opening the panel.
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.registerAccountOrLoginFragment);
        assertEquals(R.id.registerAccountOrLoginFragment, activity.getNavController().getCurrentDestination().getId());
    }
}
