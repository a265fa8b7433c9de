package app.zaltevan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.ui.details.LiveStreamDetailFragment;
import dorvivio.phim.tv.ui.details.LiveStreamDetailTest;
import gamestate.GameState;
import socket.quiz.SocketSession;
import stubs.backend.BackendServer;

/**
 * The live quiz inside a live event with a game (type 1): the invite, the game's terms, the questions that the
 * stand-in's quiz socket pushes, one answer a question (POST quiz/option), and an error that ends the game.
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

    private static String get(String path, String token) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(backend.baseUrl() + path))
                .header("Authorization", token).build(), HttpResponse.BodyHandlers.ofString()).body();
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
        event.requireView().findViewById(R.id.btn_join).performClick();
        StartTest.idleUntil(() -> event.gameFragment != null && event.gameFragment.getView() != null
                && event.gameFragment.requireView().findViewById(R.id.layout_invite).getVisibility() == View.VISIBLE);
        ZalteVanGameFragment game = event.gameFragment;
        game.requireView().findViewById(R.id.btn_join).performClick();
        return game;
    }

    @Test
    public void aPlayerAnswersEachQuestionOnce() throws Exception {
        String token = StartTest.signIn(backend, "0901234567", "matkhau1");
        ZalteVanGameFragment game = joinTheGame();
        RecyclerView answers = game.requireView().findViewById(R.id.rv_answer);
        waitFor(() -> game.getGameState() == GameState.SHOW_QUESTION && answers.getChildCount() == 3);
        assertEquals("Doi nao ghi ban truoc?", ((TextView) game.requireView().findViewById(R.id.question_content)).getText().toString());
        answers.getChildAt(1).performClick(); // "Nam Dinh"
        answers.getChildAt(0).performClick(); // a second pick is not sent
        waitFor(() -> game.getGameState() == GameState.SHOW_ANSWER);
        assertEquals(GameState.SHOW_ANSWER, game.getGameState());
        String award = get("quiz/award/ev-bong-da", token);
        assertTrue(award, award.contains("\"correct_answers\":1") && award.contains("\"price\":1000000"));
    }

    /** An answer the server refuses (already answered on an earlier run) ends the game: the error layout, the socket closed. */
    @Test
    public void anAnswerErrorClosesTheSocketAndShowsTheError() throws Exception {
        String token = StartTest.signIn(backend, "0912345678", "matkhau2");
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(backend.baseUrl() + "quiz/terms/ev-bong-da"))
                .header("Authorization", token).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"status\":1}")).build(), HttpResponse.BodyHandlers.ofString());
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(backend.baseUrl() + "quiz/option/q-1"))
                .header("Authorization", token).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"option_id\":\"o-1\"}")).build(), HttpResponse.BodyHandlers.ofString());
        ZalteVanGameFragment game = joinTheGame();
        RecyclerView answers = game.requireView().findViewById(R.id.rv_answer);
        waitFor(() -> game.getGameState() == GameState.SHOW_QUESTION && answers.getChildCount() == 3);
        answers.getChildAt(1).performClick();
        View error = game.requireView().findViewById(R.id.layout_error);
        StartTest.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Ban da tra loi cau hoi nay", ((TextView) game.requireView().findViewById(R.id.tv_error_response)).getText().toString());
        SocketSession session = ReflectionHelpers.getField(game, "socketClient");
        assertTrue("the socket is closed", session.getSocket() == null);
    }
}
