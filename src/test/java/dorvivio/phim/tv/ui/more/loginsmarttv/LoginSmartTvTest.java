/*
 * Checks, under Robolectric against a local BackendServer, that a code fetched the way a TV would
 * fetch it can be typed on the signed-in phone to log that TV in. The test first reads string_code
 * from the device-code endpoint, then signs in, opens the account menu through AccountSteps and
 * reaches LoginSmartTvFragment. It types a code that differs in its first character to see the
 * button gated on filled boxes and the server's error text, then types the real code and expects a
 * return to the account screen.
 */
package dorvivio.phim.tv.ui.more.loginsmarttv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.customview.otptextview.CustomSmartTVEditText;
import dorvivio.phim.tv.ui.user.AccountFragment;
import dorvivio.phim.tv.ui.user.AccountSteps;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * A Smart TV shows a code (GET backend/user/v2/device/code); the signed-in phone's account screen
 * opens "log in on Smart TV", where the code is typed and sent (POST backend/user/v2/device/share).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSmartTvTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Clears the property so later test classes do not point at this stopped server.
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    @After
    public void closeLaunch() {
        StartTest.close();
    }

    /**
     * Puts one character in each box from the first; a shorter code leaves the later boxes
     * untouched, and a code longer than the box list makes get throw.
     */
    private static void type(CustomSmartTVEditText boxes, String code) {
        for (int i = 0; i < code.length(); i++) boxes.getEdtList().get(i).setText(String.valueOf(code.charAt(i)));
    }

    @Test
    public void theTvsCodeLogsItInAndAWrongCodeShowsTheError() throws Exception {
        String code = JsonParser.parseString(HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create(backend.baseUrl() + "backend/user/v2/device/code")).build(), HttpResponse.BodyHandlers.ofString()).body())
                .getAsJsonObject().getAsJsonObject("result").get("string_code").getAsString();
        StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = AccountSteps.launch();
        AccountFragment account = AccountSteps.openAccount(activity);
        AccountSteps.tapRow(account.requireView().findViewById(R.id.rv), "menu_logn_smarttv");
        LoginSmartTvFragment screen = AccountSteps.await(activity, LoginSmartTvFragment.class);
        CustomSmartTVEditText boxes = screen.requireView().findViewById(R.id.edtOtp);
        TextView login = screen.requireView().findViewById(R.id.btnLogin);
        assertEquals(activity.getString(R.string.login), login.getText().toString());
        assertEquals(code.length(), boxes.getDigitCount());

        // Only the first character changes, to 0 when it is 9 and to 9 otherwise, so the wrong
        // code has the same length yet never matches; for example 4821 becomes 9821.
        String wrong = (code.charAt(0) == '9' ? "0" : "9") + code.substring(1);
        // Every box but the last is filled, and the last stays empty because nothing has been
        // typed yet.
        type(boxes, wrong.substring(0, wrong.length() - 1));
        assertFalse("a box is empty", login.isEnabled());
        type(boxes, wrong);
        assertTrue(login.isEnabled());
        login.performClick();
        TextView error = screen.requireView().findViewById(R.id.tvError);
        // Waits until the error is both visible and has text, then checks the server's message.
        StartTest.idleUntil(() -> error.getVisibility() == View.VISIBLE && error.getText().length() > 0);
        assertEquals("Ma dang nhap khong dung hoac da het han", error.getText().toString());

        // Overwrites every box with the valid code, since it has the same length as the wrong one.
        type(boxes, code);
        login.performClick();
        // Success is seen as leaving this screen, and the destination reached must be the account
        // screen.
        StartTest.idleUntil(() -> !(StartTest.currentScreen(activity) instanceof LoginSmartTvFragment));
        assertEquals(R.id.accountFragment, activity.getNavController().getCurrentDestination().getId());
    }
}
