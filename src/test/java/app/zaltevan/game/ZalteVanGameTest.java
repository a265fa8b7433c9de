package app.zaltevan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.ui.details.LiveStreamDetailFragment;
import dorvivio.phim.tv.ui.details.LiveStreamDetailTest;
import gamestate.GameState;
import gamestate.ResultState;
import socket.quiz.SocketSession;
import stubs.backend.BackendServer;

/**
 * The live quiz inside a live event with a game (type 1): the invite, the game's terms, the questions that the
 * stand-in's quiz socket pushes, one answer a question (POST quiz/option), the winner's screen after the last question,
 * and an error that ends the game.
 */
@RunWith(RobolectricTestRunner.class)
public class ZalteVanGameTest {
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

    private static void post(String path, String json, String token) throws Exception {
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(backend.baseUrl() + path))
                .header("Authorization", token).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(json)).build(), HttpResponse.BodyHandlers.ofString());
    }

    /** The socket's pushes come seconds apart in real time: waits longer than one idleUntil. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 5 && !condition.getAsBoolean(); i++) StartTest.idleUntil(condition);
    }

    /** Signed in, from home's banner to the event: its invite, "join", then the game's own "join" (the terms accepted). */
    private static ZalteVanGameFragment joinTheGame() throws Exception {
        LiveStreamDetailFragment event = LiveStreamDetailTest.openEvent(StartTest.launch(), 2);
        View invite = event.requireView().findViewById(R.id.layout_invite);
        StartTest.idleUntil(() -> invite.getVisibility() == View.VISIBLE);
        TextView join = event.requireView().findViewById(R.id.btn_join);
        assertEquals(join.getContext().getString(R.string.join_game), join.getText().toString());
        join.performClick();
        StartTest.idleUntil(() -> event.gameFragment != null && event.gameFragment.getView() != null
                && event.gameFragment.requireView().findViewById(R.id.layout_invite).getVisibility() == View.VISIBLE);
        ZalteVanGameFragment game = event.gameFragment;
        join = game.requireView().findViewById(R.id.btn_join);
        assertEquals(join.getContext().getString(R.string.join_game), join.getText().toString());
        join.performClick();
        return game;
    }

    @Test
    public void aPlayerAnswersEachQuestionOnce() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        ZalteVanGameFragment game = joinTheGame();
        RecyclerView answers = game.requireView().findViewById(R.id.rv_answer);
        waitFor(() -> game.getGameState() == GameState.SHOW_QUESTION && answers.getChildCount() == 3);
        assertEquals("Doi nao ghi ban truoc?", ((TextView) game.requireView().findViewById(R.id.question_content)).getText().toString());
        answers.getChildAt(1).performClick(); // "Nam Dinh"
        answers.getChildAt(0).performClick(); // a second pick is not sent
        waitFor(() -> game.getGameState() == GameState.SHOW_ANSWER);
        assertEquals(GameState.SHOW_ANSWER, game.getGameState());

        // The last question's reveal ended the game: its result screen, then the award (GET quiz/award), all right.
        waitFor(() -> game.getResultState() == ResultState.COMMING);
        assertEquals(GameState.GAME_OVER, game.getGameState());
        assertEquals(View.VISIBLE, game.requireView().findViewById(R.id.layout_game_result).getVisibility());
        assertEquals(game.getString(R.string.winner_status, "1", "1", String.valueOf(game.getAwardDetail().getTotalPlayers())),
                ((TextView) game.requireView().findViewById(R.id.tv_result_status)).getText().toString());
        assertEquals("1,000,000\u0111", ((TextView) game.requireView().findViewById(R.id.tv_price)).getText().toString());
    }

    /** The device's network goes down or comes back, as Android tells the app's network callbacks. */
    private static void network(boolean up) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(up ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            if (up) callback.onAvailable(ShadowNetwork.newInstance(1)); else callback.onLost(ShadowNetwork.newInstance(1));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The network drops during the game and comes back (the activity's "global_event/network_change"): the game connects again. */
    @Test
    public void theGameConnectsAgainWhenTheNetworkComesBack() throws Exception {
        StartTest.signIn(backend, "0904444444", "matkhau4"); // a player new to the game
        ZalteVanGameFragment game = joinTheGame();
        waitFor(() -> game.getGameState() == GameState.SHOW_QUESTION);
        SocketSession first = ReflectionHelpers.getField(game, "socketClient");
        network(false);
        assertSame("offline, the game keeps its socket", first, ReflectionHelpers.getField(game, "socketClient"));

        network(true);
        StartTest.idleUntil(() -> ReflectionHelpers.getField(game, "socketClient") != first);
        SocketSession second = ReflectionHelpers.getField(game, "socketClient");
        assertNotSame(first, second);
        assertNotNull("a new socket", second.getSocket());
        assertNull("the old socket is closed, so no message is handled twice", first.getSocket());
    }

    /** An answer the server refuses (the same account answered from another device) ends the game: the error layout, the socket closed. */
    @Test
    public void anAnswerErrorClosesTheSocketAndShowsTheError() throws Exception {
        String token = StartTest.signIn(backend, "0912345678", "matkhau2");
        ZalteVanGameFragment game = joinTheGame();
        RecyclerView answers = game.requireView().findViewById(R.id.rv_answer);
        waitFor(() -> game.getGameState() == GameState.SHOW_QUESTION && answers.getChildCount() == 3);
        post("quiz/option/q-1", "{\"option_id\":\"o-1\"}", token);
        answers.getChildAt(1).performClick();
        View error = game.requireView().findViewById(R.id.layout_error);
        StartTest.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Ban da tra loi cau hoi nay", ((TextView) game.requireView().findViewById(R.id.tv_error_response)).getText().toString());
        SocketSession session = ReflectionHelpers.getField(game, "socketClient");
        assertTrue("the socket is closed", session.getSocket() == null);
    }
}
