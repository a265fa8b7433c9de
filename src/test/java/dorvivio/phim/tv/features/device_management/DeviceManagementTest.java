/*
 * Signs the same account in twice against a stub backend: once by a direct HTTP login as a second
 * device, and once through the app. It then opens device management from the account screen and
 * checks that the second device is listed. It presses log out first with nothing chosen and then
 * with that device checked, and after each press checks whether the second device's token still
 * gets the profile.
 */
package dorvivio.phim.tv.features.device_management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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
import dorvivio.phim.tv.ui.user.AccountFragment;
import dorvivio.phim.tv.ui.user.AccountSteps;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * The account's devices from the app's start: GET backend/cm/activity/device/list lists the other
 * device the user is signed in on; log out with nothing chosen sends nothing, with it chosen ends
 * that device's session.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagementTest {
    /**
     * Started once for the class and shared by its test.
     */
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

    /**
     * Builds a new HttpClient for each call and sends the request with a JSON content type,
     * returning the body as a string.
     */
    private static HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
        return HttpClient.newHttpClient().send(request.header("Content-Type", "application/json").build(),
                HttpResponse.BodyHandlers.ofString());
    }

    /** The status of GET backend/user/profile with the token: 200 while its session lasts. */
    private static int profileStatus(String token) {
        try {
            return send(HttpRequest.newBuilder(URI.create(backend.baseUrl() + "backend/user/profile"))
                    .header("Authorization", token)).statusCode();
        } catch (Exception e) {
            // Any failure reads as -1, which is never 200, so a failed request counts as an ended
            // session in the later wait.
            return -1;
        }
    }

    @Test
    public void logsTheChosenOtherDeviceOutAndNothingWhenNoneIsChosen() throws Exception {
        // The same account signed in on a smart TV.
        String tv = JsonParser.parseString(send(HttpRequest.newBuilder(URI.create(backend.baseUrl() + "backend/user/v2/login"))
                .POST(HttpRequest.BodyPublishers.ofString("{\"username\":\"0901234567\",\"password\":\"matkhau1\",\"device_id\":\"tv-phong-khach\"}")))
                .body()).getAsJsonObject().getAsJsonObject("result").get("access_token").getAsString();
        StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = AccountSteps.launch();
        AccountFragment account = AccountSteps.openAccount(activity);
        AccountSteps.tapRow(account.requireView().findViewById(R.id.rv), "menu_device_management");
        DeviceManagementFragment devices = AccountSteps.await(activity, DeviceManagementFragment.class);
        StartTest.idleUntil(() -> devices.getOtherDevicesAdapter().getItems().size() == 1);
        assertEquals(1, devices.getOtherDevicesAdapter().getItems().size());
        assertEquals("tv-phong-khach", devices.getOtherDevicesAdapter().getItems().get(0).getDeviceId());

        View logout = devices.requireView().findViewById(R.id.btnLogout);
        logout.performClick();
        // A condition that never holds keeps the looper running for idleUntil's whole wait, which
        // gives any logout the click sends time to reach the server before the check.
        StartTest.idleUntil(() -> false);
        assertEquals("nothing chosen, nothing sent", 200, profileStatus(tv));

        RecyclerView list = devices.requireView().findViewById(R.id.rvOtherDevices);
        // Measuring and laying out the list makes it bind its rows, so the view holder at position
        // 0 exists to be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        // Checking the row's box chooses that device for the next log out.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vCheckBox).performClick();
        logout.performClick();
        // Polls the server until the TV's token stops getting 200.
        StartTest.idleUntil(() -> profileStatus(tv) != 200);
        assertNotEquals("the TV's session is over", 200, profileStatus(tv));
    }
}
