/*
 * Drives a quiz winner's reward claim through the UI and checks both what the backend stored and
 * how bad input is refused. openTheForm first sends two JSON calls to the backend as that user,
 * one accepting the quiz terms and one answering a question. It then launches the app and goes
 * account menu → reward screen → winner's form. It returns only once the form's bank list has
 * loaded. fill and submit must run after that, in that order: fill writes every field, typing into
 * some and feeding the rest through the view model as the pickers would, and submit clicks Submit
 * after the debounce. The success test accepts the confirmation popup and reads the stored profile
 * back. The error test reuses one form for every malformed case.
 */
package dorvivio.phim.tv.features.zaltevan_reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.ui.dialog.PopupDialogFragment;
import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.DefaultTextInputView;
import dorvivio.phim.tv.ui.user.AccountFragment;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/** A quiz winner collects the reward from the account menu: the reward, the winner's form, its result. */
@RunWith(RobolectricTestRunner.class)
public class RewardCollectTest {
    /**
     * The system property name through which the app finds its remote config; it is set before the
     * class's tests and cleared after them, so later classes do not see it.
     */
    private static final String REMOTE_CONFIG_URL = "stubs.remoteconfig.url";
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
        System.setProperty(REMOTE_CONFIG_URL, backend.baseUrl() + "firebase/remote-config");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
        System.clearProperty(REMOTE_CONFIG_URL);
    }

    @After
    public void closeLaunch() {
        StartTest.close();
    }

    /**
     * Sends any method with a JSON content type and the user's token. A null json sends no body,
     * as the GET of the profile does. The response is returned whatever its status, so callers
     * that ignore it get no check that the call worked.
     */
    private static HttpResponse<String> call(String method, String path, String token, String json) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(backend.baseUrl() + path))
                .header("Content-Type", "application/json").header("Authorization", token)
                .method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json))
                .build(), HttpResponse.BodyHandlers.ofString());
    }

    /** Signed in, having won the live quiz on an earlier run: from the account menu's reward entry to the winner's form. */
    private static InfoSubmitFormFragment openTheForm(String token) throws Exception {
        // These calls must reach the backend before launch so the account menu offers the reward
        // entry. Their responses are not checked; a failure shows up only as the wait below timing
        // out.
        call("POST", "quiz/terms/ev-bong-da", token, "{\"status\":1}");
        call("POST", "quiz/option/q-1", token, "{\"option_id\":\"o-2\"}");
        DorviVioActivity activity = StartTest.launch();
        activity.findViewById(R.id.btn_profile).performClick();
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof AccountFragment
                && ((AccountFragment) StartTest.currentScreen(activity)).getSettingItems().stream().anyMatch(vo -> "menu_zaltevan_reward".equals(vo.getId())));
        AccountFragment account = (AccountFragment) StartTest.currentScreen(activity);
        int row = 0;
        while (!"menu_zaltevan_reward".equals(account.getSettingItems().get(row).getId())) row++;
        RecyclerView menu = account.requireView().findViewById(R.id.rv);
        menu.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        menu.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The screen must have both appeared and enabled Collect before the click; a click on a
        // disabled button would do nothing.
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof RewardCollectFragment
                && StartTest.currentScreen(activity).requireView().findViewById(R.id.btnCollect).isEnabled());
        RewardCollectFragment collect = (RewardCollectFragment) StartTest.currentScreen(activity);
        Thread.sleep(600); // past the debounce
        collect.requireView().findViewById(R.id.btnCollect).performClick();
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof InfoSubmitFormFragment);
        InfoSubmitFormFragment form = (InfoSubmitFormFragment) StartTest.currentScreen(activity);
        // Waiting for the banks matters because fill selects index 0 of this list through
        // updateBank.
        StartTest.idleUntil(() -> !form.getViewModel().getBanks().isEmpty());
        return form;
    }

    /** Types into each field, as the user does; the date, the bank and the two photos come from their pickers. */
    private static void fill(InfoSubmitFormFragment form, String email, String phone, String idCard, String bankNumber) throws Exception {
        String[][] fields = {{"name", "Nguyen An"}, {"email", email}, {"phone", phone}, {"idcard_number", idCard},
                {"idcard_place", "Ha Noi"}, {"bank_name", "NGUYEN AN"}, {"bank_number", bankNumber}};
        // Each field is found by its view tag, and its inner text view gets the text, so the form
        // sees the same change a typing user makes.
        for (String[] f : fields) ((DefaultTextInputView) form.requireView().findViewWithTag(f[0])).getInputTextView().setText(f[1]);
        // The date, the bank and the two photo paths skip their pickers and go straight into the
        // view model.
        form.getViewModel().updateInput("idcard_date", "01/01/2020");
        form.getViewModel().updateBank(0);
        for (String side : new String[]{InfoSubmitFormFragment.FRONT_IMAGE_PATH, InfoSubmitFormFragment.BACK_IMAGE_PATH}) {
            // Each side gets its own temp file in the app's cache dir, passed as a file URI
            // string.
            File photo = File.createTempFile("idcard", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
            Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            form.getViewModel().updateInput(side, photo.toURI().toString());
        }
        // Runs the main-looper work these updates posted, so the form reflects them before the
        // submit.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void submit(InfoSubmitFormFragment form) throws Exception {
        Thread.sleep(600);
        form.requireView().findViewById(R.id.btnSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aWinnerSendsTheFormAndSeesTheResult() throws Exception {
        String token = StartTest.signIn(backend, "0901234567", "matkhau1");
        InfoSubmitFormFragment form = openTheForm(token);
        // The reward amount is expected with comma grouping and the đ sign.
        assertEquals("1,000,000đ", ((TextView) form.requireView().findViewById(R.id.tvRewardAmount)).getText().toString());
        // A field with no input type in the layout takes text: a text editor, which gets the soft keyboard.
        TextView name = ((DefaultTextInputView) form.requireView().findViewWithTag("name")).getInputTextView();
        assertTrue("the name field is a text editor", name.onCheckIsTextEditor());
        // Masking with TYPE_MASK_CLASS compares only the input class and ignores variation and
        // flag bits.
        assertEquals(InputType.TYPE_CLASS_TEXT, name.getInputType() & InputType.TYPE_MASK_CLASS);
        fill(form, "an@example.com", "0901234567", "012345678", "1234567890");
        submit(form);
        // The confirmation popup is expected to be the form's first child fragment; only its OK
        // button sends the form.
        PopupDialogFragment<?> confirm = (PopupDialogFragment<?>) form.getChildFragmentManager().getFragments().get(0);
        confirm.requireView().findViewById(R.id.btnOk).performClick();
        DorviVioActivity activity = (DorviVioActivity) form.requireActivity();
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof InfoSubmitResultFragment);
        assertTrue(StartTest.currentScreen(activity) instanceof InfoSubmitResultFragment);
        // Reading the stored profile back proves the submit reached the backend with the typed
        // name and bank number.
        String profile = call("GET", "backend/user/gamer-profile/1", token, null).body();
        assertTrue(profile, profile.contains("\"full_name\":\"Nguyen An\"") && profile.contains("\"account\":\"1234567890\""));
    }

    /** Each malformed field stops the submit with its message: the email, a phone, bank or ID number with a non-digit. */
    @Test
    public void aMalformedFieldShowsItsError() throws Exception {
        InfoSubmitFormFragment form = openTheForm(StartTest.signIn(backend, "0901234567", "matkhau1"));
        // Columns are email, phone, ID-card number, bank number and the expected error string's
        // name. The last two cases both expect input_error_number: one from a letter in the bank
        // number, one from a hyphen in the ID-card number.
        String[][] cases = {{"an@", "0901234567", "012345678", "1234567890", "input_error_email"},
                {"an@example.com", "09x1234567", "012345678", "1234567890", "input_error_phone"},
                {"an@example.com", "0901234567", "012345678", "12345x", "input_error_number"},
                {"an@example.com", "0901234567", "0123-45678", "1234567890", "input_error_number"}};
        for (String[] c : cases) {
            // Each fill rewrites every field, so only the case's one malformed value differs from
            // the valid ones.
            fill(form, c[0], c[1], c[2], c[3]);
            submit(form);
            // Resolves the resource name to its id; a missing name gives 0, and getString would
            // then throw.
            int message = form.getResources().getIdentifier(c[4], "string", form.requireContext().getPackageName());
            assertEquals(c[4], form.getString(message), ShadowToast.getTextOfLatestToast());
            // An empty child fragment list shows the confirmation popup never opened, so
            // validation stopped the submit.
            assertTrue("no confirmation", form.getChildFragmentManager().getFragments().isEmpty());
        }
    }
}
