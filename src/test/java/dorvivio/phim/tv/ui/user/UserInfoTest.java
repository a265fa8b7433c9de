/*
 * Drives the signed-in user-info screen end to end under Robolectric against one BackendServer
 * shared by the class, and checks each edit by reading the profile back over HTTP, not from the
 * UI. Each test signs a user in through StartTest to get a token, launches DorviVioActivity, taps
 * a row by its SettingVO id, works the edit screen, then polls with StartTest.idleUntil until the
 * server's profile shows the change. The helpers profile and field read the profile, and sentForm
 * reads logged request bodies. rowText, rowValue and ground lay a list out at 1080x1920 so a row's
 * text and background colour can be read. The backend and the config system property are static
 * state kept across every test in the class and cleared only in stopBackend.
 */
package dorvivio.phim.tv.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

import com.google.gson.JsonObject;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.common.AppConfig;
import app.popup.PopupDialogFragment;
import app.ribbon.SettingAdapter;
import dorvivio.phim.tv.shared.models.SettingVO;
import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput;
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.GlobalInputPhone;
import dorvivio.phim.tv.ui.user.authenotp.AuthenOtpFragment;
import dorvivio.phim.tv.ui.user.register_or_login.CreatePasswordFragment;
import dorvivio.phim.tv.ui.user.update_email.UpdateEmailFragment;
import dorvivio.phim.tv.ui.user.updatepassword.ChangePasswordFragment;
import dorvivio.phim.tv.ui.user.updatephonenumber.UpdatePhoneNumberFragment;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;
import stubs.signin.FacebookSignInService;
import stubs.signin.GoogleSignInService;

/**
 * The signed-in user's info (account screen, "account info"): each row edits its field against the
 * stand-in, which holds the result.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
    /**
     * Started before the first test and stopped after the last, so accounts and their edits carry
     * over between tests; each test signs in with its own number where that matters.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        // Runs ahead of BackendServer.start, so it is set up before the server handles any
        // request.
        AccountSteps.listenForSms();
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Removes the app config property, which editsTheName... also parses as JSON, so later
        // test classes do not inherit this server's settings.
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    @After
    public void closeLaunch() {
        // Closes each test's launch so the next test starts from its own AccountSteps.launch.
        StartTest.close();
    }

    /** The stand-in's profile of the token's user (GET backend/user/profile). */
    private static JsonObject profile(String token) throws Exception {
        // Sends a blocking GET with the raw token as the Authorization header and parses the body
        // as a JSON object; a body that is not a JSON object throws, and field and profileLinked
        // catch that.
        return JsonParser.parseString(HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create(backend.baseUrl() + "backend/user/profile")).header("Authorization", token).build(),
                HttpResponse.BodyHandlers.ofString()).body()).getAsJsonObject();
    }

    /**
     * Gives the named profile field as a string, or "" when it is absent, JSON null, or the
     * request or parse fails, so a poll on it keeps waiting instead of throwing; for example
     * {"email":null} and {} both give "".
     */
    private static String field(String token, String name) {
        try {
            JsonObject p = profile(token);
            // getAsString on an object or array value throws, which the catch below turns into "".
            return p.has(name) && !p.get(name).isJsonNull() ? p.get(name).getAsString() : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Covers three rows in one session: the name's validation and save, the birth-date picker's
     * upper bound and saved format, and the gender sheet's saved id and how its value is drawn.
     */
    @Test
    public void editsTheNameByItsRuleAndOffersNoFutureBirthDate() throws Exception {
        // The token is used only to read the profile back; the app under test signs in on its own.
        String token = StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = AccountSteps.launch();
        // A testing build logs each request's body, so the device fields sent can be read.
        AppConfig.INSTANCE.initialize(new JSONObject(System.getProperty(DorviVioApplication.CONFIG_PROPERTY)).put("ENV", "testing"));
        UserInfoFragment info = AccountSteps.openUserInfo(activity);
        AccountSteps.tapRow(info.requireView().findViewById(R.id.rvUserInfo), "menu_name");
        UpdateUserInfoFragment edit = AccountSteps.await(activity, UpdateUserInfoFragment.class);
        TextView name = edit.requireView().findViewById(R.id.etname);
        TextView save = edit.requireView().findViewById(R.id.btnlogin);
        // The edit screen's save button has the id btnlogin, so its label is checked to be the
        // save text.
        assertEquals(activity.getString(R.string.save), save.getText().toString());
        // The '@' makes the name invalid and disables save; '+' does the same, while a space is
        // accepted.
        name.setText("An@Nguyen");
        assertFalse("a name takes letters and digits only", save.isEnabled());
        name.setText("An+Tran");
        assertFalse(save.isEnabled());
        name.setText("An Tran");
        assertTrue(save.isEnabled());
        save.performClick();
        // Waits for both the server to hold the name and the screen to be back on
        // UserInfoFragment, so the next tap reaches a live list.
        StartTest.idleUntil(() -> "An Tran".equals(field(token, "given_name")) && StartTest.currentScreen(activity) instanceof UserInfoFragment);
        assertEquals("An Tran", field(token, "given_name"));

        // The info screen is looked up again, since coming back from the edit screen can give a
        // new fragment with a new view.
        info = AccountSteps.await(activity, UserInfoFragment.class);
        AccountSteps.tapRow(info.requireView().findViewById(R.id.rvUserInfo), "menu_day");
        // The birth-date row opens a DatePickerDialog in place rather than a new screen, so it is
        // taken from ShadowDialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // The picker's maximum must not be later than the current time; a maximum at today passes,
        // any later day fails.
        assertTrue("no birth date after today", picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        // DatePicker months count from zero, so month 4 is May and the server must hold
        // 1991-05-12.
        picker.updateDate(1991, 4, 12);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        StartTest.idleUntil(() -> "1991-05-12".equals(field(token, "dob")));
        assertEquals("1991-05-12", field(token, "dob"));
        // Checks that saving the date does not send a profile that clears the name.
        assertEquals("a new birth date keeps the name", "An Tran", field(token, "given_name"));
        // sentForm gives the last logged body containing dob=1991-05-12; it must carry a
        // device_name field and must not contain the token anywhere.
        assertTrue("the sign-in token is no device name", sentForm("dob=1991-05-12").contains("device_name=") && !sentForm("dob=1991-05-12").contains(token));

        // The gender row offers the server's genders in a sheet; the one picked is saved.
        AccountSteps.tapRow(info.requireView().findViewById(R.id.rvUserInfo), "menu_xyz");
        // The sheet is looked up by tag in the info screen's parent manager, where it is shown,
        // not in the screen's own children.
        Fragment sheet = info.getParentFragmentManager().findFragmentByTag("OptionBottomSheet");
        assertTrue("the gender sheet shows", sheet != null && sheet.getView() != null);
        RecyclerView genders = sheet.requireView().findViewById(R.id.rvBottomSheet);
        // Nothing lays the list out on its own in this test, so measure and layout at 1080x1920
        // create the view holders; without them findViewHolderForAdapterPosition returns null.
        genders.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        genders.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(600); // past the sheet's debounce
        // Position 2 is the third of the server's genders; its radio label must read Khac.
        TextView other = genders.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.radBottomSheet);
        assertEquals("Khac", other.getText().toString());
        other.performClick();
        StartTest.idleUntil(() -> "0".equals(field(token, "gender")));
        // The save sends the gender's id, not its label.
        assertEquals("the server's id for other, as the app reads it", "0", field(token, "gender"));
        assertEquals("the name stays", "An Tran", field(token, "given_name"));
        assertTrue("the sign-in token is no device name", sentForm("gender=0").contains("device_name=") && !sentForm("gender=0").contains(token));
        RecyclerView rows = info.requireView().findViewById(R.id.rvUserInfo);
        // Polls because the row's text changes only after the save's reply refreshes the list.
        StartTest.idleUntil(() -> activity.getString(R.string.desc_gender_other).equals(rowText(rows, "menu_xyz")));
        assertEquals(activity.getString(R.string.desc_gender_other), rowText(rows, "menu_xyz"));
        // The code paints the value white (SettingAdapter.setHighlighted): the screen it is drawn on is dark.
        TextView value = rowValue(rows, "menu_xyz");
        // Color.luminance runs from 0 to 1; a gap over 0.5 means text and ground differ strongly:
        // white text (1.0) on black (0.0) passes, white on the fallback white fails.
        assertTrue("the value reads on its ground", Math.abs(Color.luminance(value.getCurrentTextColor()) - Color.luminance(ground(value))) > 0.5f);
    }

    /** The gender sheet comes back with the server's genders when the system re-creates the screen with it up. */
    @Test
    public void theGenderSheetComesBackWithItsGendersWhenTheSystemRecreatesTheScreen() throws Exception {
        // A separate account, so the edits made by the other tests do not affect this one.
        StartTest.signIn(backend, "0905555555", "matkhau5");
        UserInfoFragment info = AccountSteps.openUserInfo(AccountSteps.launch());
        AccountSteps.tapRow(info.requireView().findViewById(R.id.rvUserInfo), "menu_xyz");

        // the system's dark mode turned on with the sheet up: the activity is recreated (its configChanges leave uiMode out)
        info = AccountSteps.await(StartTest.turn("+night"), UserInfoFragment.class);
        // After re-creation the sheet is found again by its tag in the new screen's parent
        // manager.
        Fragment sheet = info.getParentFragmentManager().findFragmentByTag("OptionBottomSheet");
        // Three rows, the same genders the first test picks from; a sheet restored without
        // reloading them would show none.
        assertEquals(3, ((RecyclerView) sheet.requireView().findViewById(R.id.rvBottomSheet)).getAdapter().getItemCount());
    }

    /** The form body of the last request the app logged with this field, or "". */
    private static String sentForm(String field) {
        // Starts as "", so a field no request logged gives "" and fails the contains checks that
        // follow.
        String form = "";
        // Overwrites on each match, so the latest logged body containing the field wins.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NetworkLogging")) if (item.msg.contains(field)) form = item.msg;
        return form;
    }

    /** The value a user-info row shows (its tv1). */
    private static String rowText(RecyclerView list, String id) {
        // Null when no row has this id.
        TextView value = rowValue(list, id);
        return value == null ? null : value.getText().toString();
    }

    /**
     * Matches the id against the adapter's SettingVO items, then lays the list out so the holder
     * at that position exists, and returns its tv1; the adapter must be a SettingAdapter or the
     * cast throws.
     */
    private static TextView rowValue(RecyclerView list, String id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<SettingVO> items = ((SettingAdapter) list.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++)
            if (id.equals(items.get(i).getId())) return list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv1);
        return null;
    }

    /** The colour a view is drawn on: the nearest opaque colour behind it, up to the window's. */
    private static int ground(View view) {
        // Walks from the view up its parents and stops at the first background that is a fully
        // opaque ColorDrawable; translucent colours and other drawables are passed over.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
            if (v.getBackground() instanceof ColorDrawable && Color.alpha(((ColorDrawable) v.getBackground()).getColor()) == 255)
                return ((ColorDrawable) v.getBackground()).getColor();
        // When no ancestor has an opaque colour, the ground counts as white, so white text with no
        // dark background fails the contrast check.
        return Color.WHITE;
    }

    /**
     * The email edit rejects a malformed address in the app before any save, then saves a valid
     * one.
     */
    @Test
    public void aMalformedEmailShowsTheErrorAndAGoodOneIsSaved() throws Exception {
        // A user with no e-mail yet.
        String token = StartTest.signIn(backend, "0904444444", "matkhau4");
        DorviVioActivity activity = AccountSteps.launch();
        UserInfoFragment info = AccountSteps.openUserInfo(activity);
        AccountSteps.tapRow(info.requireView().findViewById(R.id.rvUserInfo), "menu_email");
        UpdateEmailFragment edit = AccountSteps.await(activity, UpdateEmailFragment.class);
        StartTest.idleUntil(() -> false);
        TextView email = edit.requireView().findViewById(R.id.etInputEmail);
        View error = edit.requireView().findViewById(R.id.tvErrorEmail);
        TextView next = edit.requireView().findViewById(R.id.btnContinue);
        assertFalse("no error before one is typed", error.isShown());
        assertEquals(activity.getString(R.string.str_continue), next.getText().toString());
        // The domain has no dot; the click must show the format error, and the server's email
        // stays "" because this account has none.
        email.setText("dao.pham@example");
        next.performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.email_format_error), ((TextView) error).getText().toString());
        assertEquals("", field(token, "email"));

        email.setText("dao.pham@example.com");
        next.performClick();
        StartTest.idleUntil(() -> "dao.pham@example.com".equals(field(token, "email")));
        // Polls on the server, since the save is sent only after the click and its reply comes
        // back later.
        assertEquals("dao.pham@example.com", field(token, "email"));
    }

    @Test
    public void changesThePhoneNumberThroughItsOtp() throws Exception {
        String token = StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = AccountSteps.launch();
        UserInfoFragment info = AccountSteps.openUserInfo(activity);
        AccountSteps.tapRow(info.requireView().findViewById(R.id.rvUserInfo), "menu_phone");
        UpdatePhoneNumberFragment edit = AccountSteps.await(activity, UpdatePhoneNumberFragment.class);
        View form = edit.requireView();
        assertEquals(activity.getString(R.string.phone_number), ((TextView) form.findViewById(R.id.textInputHint)).getText().toString());
        GlobalInputPhone phone = form.findViewById(R.id.inputPhoneNumber);
        TextView next = form.findViewById(R.id.btnContinue);
        assertEquals(activity.getString(R.string.str_continue), next.getText().toString());
        // With the number empty, Continue is disabled.
        phone.getEditText().setText("");
        assertFalse(next.isEnabled());
        // The button is enabled for this number, but on click it is refused with the
        // invalid-number message and no OTP screen follows.
        phone.getEditText().setText("0212345678");
        next.performClick();
        assertEquals(activity.getString(R.string.phone_invalid_number), ((TextView) form.findViewById(R.id.tvError)).getText().toString());

        phone.getEditText().setText("0977000111");
        next.performClick();
        AuthenOtpFragment otp = AccountSteps.await(activity, AuthenOtpFragment.class);
        // Reads the code sent for this number under the kind update_phone and types it into the
        // boxes.
        AccountSteps.typeOtp(otp.requireView(), AccountSteps.sentCode("0977000111", "update_phone"));
        // The new number is confirmed with the account's password.
        CreatePasswordFragment confirm = AccountSteps.await(activity, CreatePasswordFragment.class);
        ((CustomInput) confirm.requireView().findViewById(R.id.etPass)).getInputTextView().setText("matkhau9");
        ((CustomInput) confirm.requireView().findViewById(R.id.etPassConfirm)).getInputTextView().setText("matkhau9");
        // Both fields hold the same wrong password, so the app's own match check passes and the
        // password reaches the server.
        confirm.requireView().findViewById(R.id.btnRegister).performClick();
        TextView refused = confirm.requireView().findViewById(R.id.tvErrorMsg);
        StartTest.idleUntil(refused::isShown);
        // The screen shows the server's error text, and the server still does not hold the new
        // number.
        assertEquals("another password is refused", "Mat khau khong dung", refused.getText().toString());
        assertFalse(profile(token).toString().contains("0977000111"));
        // Moves the main looper's clock on by one second before the retry.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ((CustomInput) confirm.requireView().findViewById(R.id.etPass)).getInputTextView().setText("matkhau1");
        ((CustomInput) confirm.requireView().findViewById(R.id.etPassConfirm)).getInputTextView().setText("matkhau1");
        confirm.requireView().findViewById(R.id.btnRegister).performClick();
        // The new number may come back under mobile or phone_number, so the poll accepts either;
        // the final check searches the whole profile.
        StartTest.idleUntil(() -> "0977000111".equals(field(token, "mobile")) || "0977000111".equals(field(token, "phone_number")));
        assertTrue("the server holds the new number", profile(token).toString().contains("0977000111"));
    }

    /**
     * The password row goes straight to an OTP step for the signed-in number, then to the change
     * form.
     */
    @Test
    public void changesThePasswordAfterItsOtpWithEachFieldChecked() throws Exception {
        StartTest.signIn(backend, "0912345678", "matkhau2");
        DorviVioActivity activity = AccountSteps.launch();
        UserInfoFragment info = AccountSteps.openUserInfo(activity);
        AccountSteps.tapRow(info.requireView().findViewById(R.id.rvUserInfo), "menu_pass");
        AuthenOtpFragment otp = AccountSteps.await(activity, AuthenOtpFragment.class);
        // The code read is the one sent to this account's number under the kind change_password.
        AccountSteps.typeOtp(otp.requireView(), AccountSteps.sentCode("0912345678", "change_password"));
        ChangePasswordFragment change = AccountSteps.await(activity, ChangePasswordFragment.class);
        View form = change.requireView();
        CustomInput current = form.findViewById(R.id.inputCurrentPwd);
        CustomInput fresh = form.findViewById(R.id.inputNewPwd);
        CustomInput again = form.findViewById(R.id.inputReEnterNewPwd);
        TextView save = form.findViewById(R.id.btnSavePwd);
        assertEquals(activity.getString(R.string.save), save.getText().toString());
        // Each field says what goes in it: the current password's is told from the new one's.
        assertEquals(activity.getString(R.string.current_password), String.valueOf(current.getInputLayout().getHint()));
        assertEquals(activity.getString(R.string.new_password), String.valueOf(fresh.getInputLayout().getHint()));
        assertEquals(activity.getString(R.string.confirm_new_password), String.valueOf(again.getInputLayout().getHint()));
        // Each field is checked separately: the confirm field's five characters keep save
        // disabled, and six enable it even though it differs from the new password.
        current.getInputTextView().setText("matkhau2");
        fresh.getInputTextView().setText("moi123");
        again.getInputTextView().setText("moi12");
        assertFalse("each field needs 6 characters", save.isEnabled());
        again.getInputTextView().setText("moi124");
        assertTrue(save.isEnabled());
        // The mismatch is only caught on click and is shown as the confirm field's error.
        save.performClick();
        StartTest.idleUntil(() -> !again.getTextError().isEmpty());
        assertEquals(activity.getString(R.string.input_error_re_enter_password), again.getTextError());

        again.getInputTextView().setText("moi123");
        // The confirm endpoint's next reply is a 500 with no body; the app must fall back to the
        // generic multi_profile_error_msg toast.
        backend.failNext("backend/user/v2/otp/confirm", 500, (String) null);
        save.performClick();
        StartTest.idleUntil(() -> activity.getString(R.string.multi_profile_error_msg).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("an error with no message", activity.getString(R.string.multi_profile_error_msg), ShadowToast.getTextOfLatestToast());
        // The retry with the same fields must get through and leave the change screen.
        save.performClick();
        StartTest.idleUntil(() -> !(StartTest.currentScreen(activity) instanceof ChangePasswordFragment));
        // A non-empty token from signing in with the new password shows the server took it.
        assertFalse("the server holds the new password", StartTest.signIn(backend, "0912345678", "moi123").isEmpty());
    }

    /** Taps a row of the user-info screen's linked-accounts list (0 Facebook, 1 Google); the action it read. */
    private static String tapLink(UserInfoFragment info, int row) {
        // Lays out the linked-accounts list so its holders exist, reads the row's status label
        // before the click can change it, then idles the looper so the click's work runs.
        RecyclerView list = info.requireView().findViewById(R.id.rvLinkSocial);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        String action = ((TextView) item.findViewById(R.id.tvStatus)).getText().toString();
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return action;
    }

    @Test
    public void unlinksALinkedFacebookAndSendsAPhonelessUserToAddAPhone() throws Exception {
        String token = StartTest.signIn(backend, "0901234567", "matkhau1");
        // Links Facebook on the server before the launch, so the first row starts as linked and
        // reads Unlink.
        AccountSteps.call(backend, "PUT", "backend/user/profile/me/oidc/facebook", token, "{\"token\":\"fb-token\"}");
        DorviVioActivity activity = AccountSteps.launch();
        UserInfoFragment info = AccountSteps.openUserInfo(activity);
        assertEquals(activity.getString(R.string.unlink), tapLink(info, 0));
        // Polls until the server no longer reports Facebook as linked.
        StartTest.idleUntil(() -> !profileLinked(token, "facebook"));
        assertFalse("DELETE backend/user/profile/me/oidc/facebook", profileLinked(token, "facebook"));
        // Closes this launch so the next one reads the profile again and shows the row as
        // linkable.
        StartTest.close();

        // Linked again: Facebook's login answers the row's button, and the app sends its token.
        activity = AccountSteps.launch();
        tapLink(AccountSteps.openUserInfo(activity), 0);
        // Answers the Facebook login that the row's tap started, so the app can send the token it
        // gets.
        FacebookSignInService.logIn(activity, "an@example.com");
        StartTest.idleUntil(() -> profileLinked(token, "facebook"));
        assertTrue("PUT backend/user/profile/me/oidc/facebook", profileLinked(token, "facebook"));
        StartTest.close();

        // An account made with an email only, no phone.
        AccountSteps.newAccount(backend, "moi@example.com", "matkhau3");
        // This account was created with an email only, so it has no phone number.
        StartTest.signIn(backend, "moi@example.com", "matkhau3");
        activity = AccountSteps.launch();
        info = AccountSteps.openUserInfo(activity);
        // For a phoneless account, the tap shows a popup asking for more info instead of linking.
        tapLink(info, 0);
        StartTest.idleUntil(() -> false);
        PopupDialogFragment update = null;
        // Searches the info screen's child fragments and keeps the last PopupDialogFragment found.
        for (Fragment f : AccountSteps.await(activity, UserInfoFragment.class).getChildFragmentManager().getFragments()) {
            if (f instanceof PopupDialogFragment) update = (PopupDialogFragment) f;
        }
        assertEquals("ACCOUNT_LINK_UPDATE_INFO_LOCAL", update.popupType);
        // The popup's top button must lead to the phone-number screen.
        update.requireView().findViewById(R.id.btnTop).performClick();
        AccountSteps.await(activity, UpdatePhoneNumberFragment.class);
    }

    @Test
    @Config(shadows = GoogleSignInService.class)
    public void linksTheGoogleAccountPickedInTheChooser() throws Exception {
        String token = StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = AccountSteps.launch();
        // Row 1 is Google; for this account it is not linked, so its label is the Link action.
        assertEquals("a row not linked offers its action", "Link", tapLink(AccountSteps.openUserInfo(activity), 1));
        // GoogleSignInService is installed as a Robolectric shadow by the Config annotation, and
        // this picks the account in its chooser.
        GoogleSignInService.chooseAccount(activity, "chu.tai.khoan@gmail.com");
        StartTest.idleUntil(() -> profileLinked(token, "google"));
        assertTrue("PUT backend/user/profile/me/oidc/google", profileLinked(token, "google"));
        // After the link, a success toast follows as well.
        StartTest.idleUntil(() -> activity.getString(R.string.link_account_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.link_account_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = GoogleSignInService.class)
    public void aGoogleLinkWhoseTokenIsLostOfflineShowsTheGenericError() throws Exception {
        StartTest.signIn(backend, "0904444444", "matkhau4");
        DorviVioActivity activity = AccountSteps.launch();
        tapLink(AccountSteps.openUserInfo(activity), 1);
        // Clears toasts after the tap, so the toast checked below comes from the failed token
        // alone.
        ShadowToast.reset();
        // The next token request fails with an IOException, as when offline; the app must show the
        // generic error toast.
        GoogleSignInService.failNextToken(new IOException("NetworkError"));
        GoogleSignInService.chooseAccount(activity, "chu.tai.khoan@gmail.com");
        StartTest.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.multi_profile_error_msg), ShadowToast.getTextOfLatestToast());
    }

    /**
     * True when the profile has an object under the provider's key whose linked flag is true; a
     * profile without that key gives false.
     */
    private static boolean profileLinked(String token, String provider) {
        try {
            JsonObject p = profile(token);
            return p.has(provider) && p.getAsJsonObject(provider).get("linked").getAsBoolean();
        } catch (Exception e) {
            return true;
        }
    }
}
