package dorvivio.phim.tv.ui.user;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.internal.FacebookInitProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;

import app.ribbon.SettingAdapter;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.customview.otptextview.CustomOtpEditText;
import dorvivio.phim.tv.shared.models.SettingVO;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/** The account screens' routes as a user takes them, for the account tests: the account tab and its rows. */
public final class AccountSteps {
    private AccountSteps() {
    }

    /**
     * StartTest.launch with the manifest's FacebookInitProvider created first, as Android does at
     * process start (Robolectric does not); the account screens use the Facebook SDK.
     */
    public static DorviVioActivity launch() throws InterruptedException {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        return StartTest.launch();
    }

    /** The toolbar's profile button opens the account screen; waits until its menu is built. */
    public static AccountFragment openAccount(DorviVioActivity activity) throws InterruptedException {
        activity.findViewById(R.id.btn_profile).performClick();
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof AccountFragment
                && !((AccountFragment) StartTest.currentScreen(activity)).getSettingItems().isEmpty());
        return (AccountFragment) StartTest.currentScreen(activity);
    }

    /** Waits until the shown screen is of the given type and has its view. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T await(DorviVioActivity activity, Class<T> type) throws InterruptedException {
        StartTest.idleUntil(() -> type.isInstance(StartTest.currentScreen(activity))
                && StartTest.currentScreen(activity).getView() != null);
        Fragment shown = StartTest.currentScreen(activity);
        assertTrue("shows " + type.getSimpleName() + ", not " + shown, type.isInstance(shown));
        return (T) shown;
    }

    /** Taps the row of a settings list (a SettingAdapter's) whose SettingVO has the id. */
    public static void tapRow(RecyclerView list, String id) {
        List<SettingVO> items = ((SettingAdapter) list.getAdapter()).getItems();
        int row = -1;
        for (int i = 0; i < items.size(); i++) if (id.equals(items.get(i).getId())) row = i;
        assertTrue("the menu offers " + id, row >= 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        assertNotNull("row " + id + " is shown", holder);
        holder.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static final ByteArrayOutputStream sms = new ByteArrayOutputStream();
    private static boolean listening;

    /** The stand-in logs each OTP it sends; from this call on, the tests read them there, as the user reads the SMS. */
    public static synchronized void listenForSms() {
        if (listening) return;
        PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override public void write(int b) { out.write(b); synchronized (sms) { sms.write(b); } }
        }, true));
        listening = true;
    }

    /** The last code the stand-in sent to the user name for the purpose (register, forgot, update_phone, ...). */
    public static String sentCode(String username, String purpose) {
        synchronized (sms) {
            Matcher m = Pattern.compile("\\[stub\\] OTP for " + Pattern.quote(username) + " \\(" + purpose + "\\): (\\d+)")
                    .matcher(sms.toString());
            String code = null;
            while (m.find()) code = m.group(1);
            assertNotNull("the stand-in sent a " + purpose + " code to " + username, code);
            return code;
        }
    }

    /** Types the code into the OTP screen's boxes, one digit a box. */
    public static void typeOtp(View otpScreen, String code) {
        CustomOtpEditText boxes = otpScreen.findViewById(R.id.edt_otp);
        for (int i = 0; i < code.length(); i++) boxes.getEdtList().get(i).setText(String.valueOf(code.charAt(i)));
    }

    /** Signed in, launched, on the account's user-info screen. */
    public static UserInfoFragment openUserInfo(DorviVioActivity activity) throws InterruptedException {
        tapRow(openAccount(activity).requireView().findViewById(R.id.rv), "menu_account_info");
        UserInfoFragment info = await(activity, UserInfoFragment.class);
        StartTest.idleUntil(() -> info.userInfoAdapter != null && info.userInfoAdapter.getItemCount() > 0);
        return info;
    }

    /** A request to the stand-in as another device or the server's own tools would make it; the reply's JSON. */
    public static JsonObject call(BackendServer backend, String method, String path, String token, String json) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(backend.baseUrl() + path))
                .header("Content-Type", "application/json")
                .method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
        if (token != null) request.header("Authorization", token);
        return JsonParser.parseString(HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body())
                .getAsJsonObject();
    }

    /** An account signed up elsewhere (register, its SMS code, the password); needs {@link #listenForSms()}. */
    public static void newAccount(BackendServer backend, String username, String password) throws Exception {
        String no = call(backend, "POST", "backend/user/v2/register", null, "{\"username\":\"" + username + "\"}")
                .getAsJsonObject("result").get("confirmation_no").getAsString();
        call(backend, "POST", "backend/user/v2/otp/confirm", null, "{\"confirmation_no\":\"" + no + "\",\"code\":\""
                + sentCode(username, "register") + "\",\"password\":\"" + password + "\"}");
    }

    public static boolean has(List<SettingVO> items, String id) {
        return items.stream().anyMatch(vo -> id.equals(vo.getId()));
    }
}
