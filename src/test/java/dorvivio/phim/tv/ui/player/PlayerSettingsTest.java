package dorvivio.phim.tv.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.internal.FacebookInitProvider;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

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
 * play, where the stream's audio and subtitle of that language play; the speed panel sets the player's speed.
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

        // the next play, after a relaunch: the saved audio and subtitle are the title's defaults, and the stream carries
        // the title's audios and subtitles: its "en" subtitle plays (the selected text track, an "en" cue in the
        // subtitle view); no decoder here plays AAC, so the player selects no audio track of those it offers
        StartTest.close();
        activity = StartTest.launch();
        host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        VideoPlayerVodFragment next = VodPlaybackTest.openPlayer(host, 1);
        StartTest.idleUntil(() -> "en".equals(selected(next, C.TRACK_TYPE_TEXT)) && cue(next).startsWith("en "));
        assertEquals("en", selector(next).getParameters().preferredAudioLanguages.get(0));
        assertEquals("en", selector(next).getParameters().preferredTextLanguages.get(0));
        assertEquals(List.of("vi", "en"), languages(next, "audio/"));
        assertEquals(List.of("vi", "en"), languages(next, "text/"));
        assertEquals("en", selected(next, C.TRACK_TYPE_TEXT));
        assertTrue(cue(next), cue(next).matches("en \\d\\d:\\d\\d:\\d\\d"));
    }

    /** The languages of the tracks that the player's stream offers of a MIME type ("audio/", "text/"). */
    private static List<String> languages(VideoPlayerVodFragment player, String type) {
        List<String> found = new java.util.ArrayList<>();
        TrackGroupArray groups = player.getPlayerWrapper().getPlayer().getCurrentTrackGroups();
        for (int i = 0; i < groups.length; i++) {
            Format format = groups.get(i).getFormat(0);
            if (format.sampleMimeType.startsWith(type) && format.language != null) found.add(format.language);
        }
        return found;
    }

    /** The language of the track that the player plays of [type] (C.TRACK_TYPE_AUDIO, _TEXT), or null. */
    private static String selected(VideoPlayerVodFragment player, int type) {
        SimpleExoPlayer exo = player.getPlayerWrapper() == null ? null : player.getPlayerWrapper().getPlayer();
        for (int i = 0; exo != null && i < exo.getRendererCount(); i++) {
            TrackSelection selection = exo.getCurrentTrackSelections().get(i);
            if (exo.getRendererType(i) == type && selection != null) return selection.getFormat(0).language;
        }
        return null;
    }

    /** The text of the cue that the player's subtitle view shows, or "". */
    private static String cue(VideoPlayerVodFragment player) {
        SubtitleView view = ((PlayerView) player.requireView().findViewById(R.id.playerView)).getSubtitleView();
        List<Cue> cues = view == null ? null : ReflectionHelpers.getField(view, "cues");
        return cues == null || cues.isEmpty() ? "" : String.valueOf(cues.get(0).text);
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
