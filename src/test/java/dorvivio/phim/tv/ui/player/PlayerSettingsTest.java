package dorvivio.phim.tv.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.internal.FacebookInitProvider;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.player.sheets.AudioSubtitleSheet;
import app.player.sheets.QualityMenuSheet;
import app.player.sheets.SettingMenuBottomSheet;
import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * A signed-in user (no package) opens the free title from home's banner and uses the player's
 * settings: a quality limits the player's video size, a VIP quality is not applied, a subtitle is
 * applied and saved on the server as the user's own, as is an audio track, and both are applied on the next
 * play; the speed panel sets the player's speed.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerSettingsTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
        // the qualities come from remote config (video_profiles), served by the stand-in
        System.setProperty("stubs.remoteconfig.url", backend.baseUrl() + "firebase/remote-config");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
        System.clearProperty("stubs.remoteconfig.url");
    }

    @After
    public void closeLaunch() {
        StartTest.close();
    }

    private static Fragment find(androidx.fragment.app.FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null && !f.isRemoving()) return f;
            Fragment inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private static <T extends Fragment> T shown(DorviVioActivity activity, Class<T> type) throws Exception {
        StartTest.idleUntil(() -> find(activity.getSupportFragmentManager(), type) != null);
        return type.cast(find(activity.getSupportFragmentManager(), type));
    }

    private static void tapRow(View list, int position) throws Exception {
        RecyclerView rows = (RecyclerView) list;
        StartTest.idleUntil(() -> rows.findViewHolderForAdapterPosition(position) != null);
        Thread.sleep(600); // past the rows' debounce
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The player's track selector now (the player is set up again after each stream error). */
    private static DefaultTrackSelector selector(VideoPlayerVodFragment player) {
        return player.getPlayerWrapper().getTrackSelector();
    }

    private static void tap(View view) throws Exception {
        Thread.sleep(600); // past the single-click listeners' debounce
        view.performClick();
    }

    @Test
    public void qualitySubtitleAndSpeedReachThePlayer() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        String token = StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = StartTest.launch();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        VideoPlayerVodFragment player = VodPlaybackTest.openPlayer(host, 1);
        StartTest.idleUntil(() -> player.getViewModel().profilesLiveData.getValue() != null
                && !player.getViewModel().profilesLiveData.getValue().isEmpty());

        // quality: settings -> quality -> 720p
        tap(player.requireView().findViewById(R.id.ibMenuSetting));
        SettingMenuBottomSheet settings = shown(activity, SettingMenuBottomSheet.class);
        tap(settings.requireView().findViewById(R.id.vItem1));
        QualityMenuSheet quality = shown(activity, QualityMenuSheet.class);
        tapRow(quality.requireView().findViewById(R.id.rvQuality), 2);
        StartTest.idleUntil(() -> selector(player).getParameters().maxVideoHeight == 720);
        assertEquals(720, selector(player).getParameters().maxVideoHeight);
        assertEquals(2500000, selector(player).getParameters().maxVideoBitrate);

        // the VIP quality is not applied without a package
        tap(player.requireView().findViewById(R.id.ibMenuSetting));
        settings = shown(activity, SettingMenuBottomSheet.class);
        tap(settings.requireView().findViewById(R.id.vItem1));
        QualityMenuSheet vip = shown(activity, QualityMenuSheet.class);
        tapRow(vip.requireView().findViewById(R.id.rvQuality), 3);
        StartTest.idleUntil(() -> vip.getView() == null);
        assertEquals(720, selector(player).getParameters().maxVideoHeight);

        // subtitle: settings -> audio & subtitles -> "en": applied and saved on the server
        tap(player.requireView().findViewById(R.id.ibMenuSetting));
        settings = shown(activity, SettingMenuBottomSheet.class);
        tap(settings.requireView().findViewById(R.id.vItem2));
        AudioSubtitleSheet sheet = shown(activity, AudioSubtitleSheet.class);
        tapRow(sheet.requireView().findViewById(R.id.rvSubtitle), 1);
        String[] saved = new String[1];
        StartTest.idleUntil(() -> (saved[0] = savedProfile(token)).contains("\"subtitle\":\"en\""));
        assertTrue(saved[0], saved[0].contains("\"subtitle\":\"en\""));
        assertEquals("en", selector(player).getParameters().preferredTextLanguages.get(0));
        // audio: the same sheet's "en": applied and saved on the server
        tapRow(sheet.requireView().findViewById(R.id.rvAudio), 1);
        StartTest.idleUntil(() -> (saved[0] = savedProfile(token)).contains("\"audio\":\"en\""));
        assertTrue(saved[0], saved[0].contains("\"audio\":\"en\""));
        assertEquals("en", selector(player).getParameters().preferredAudioLanguages.get(0));
        ((DialogFragment) sheet).dismiss();

        // speed: the speed panel's 1.5x
        tap(player.requireView().findViewById(R.id.ibPlayerSpeed));
        app.player.speed.PlayerSpeedFragment speed = shown(activity, app.player.speed.PlayerSpeedFragment.class);
        tapRow(speed.requireView().findViewById(R.id.rvSpeed), 4);
        StartTest.idleUntil(() -> player.getPlayerWrapper().getPlayer().getPlaybackParameters().speed == 1.5f);
        assertEquals(1.5f, player.getPlayerWrapper().getPlayer().getPlaybackParameters().speed, 0f);

        // the next play, after a relaunch (on a stream that loads): the saved audio and subtitle are the title's defaults
        StartTest.close();
        backend.shortStreams("t-mua-he", 60);
        try {
            activity = StartTest.launch();
            host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
            VideoPlayerVodFragment next = VodPlaybackTest.openPlayer(host, 1);
            StartTest.idleUntil(() -> !selector(next).getParameters().preferredAudioLanguages.isEmpty());
            assertEquals("en", selector(next).getParameters().preferredAudioLanguages.get(0));
            assertEquals("en", selector(next).getParameters().preferredTextLanguages.get(0));
        } finally {
            backend.shortStreams("t-mua-he", 0);
        }
    }

    /** The user's profile as the server holds it now. */
    private static String savedProfile(String token) {
        try {
            return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(backend.baseUrl() + "backend/user/profile"))
                    .header("Authorization", token).build(), HttpResponse.BodyHandlers.ofString()).body();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
