/*
 * Shows PopupDialogFragment and PopupDialog in PopupHostActivity under Robolectric. Each test sets
 * the popup's type key and listener before show, then idles the main looper so the dialog's view
 * exists. It then checks texts and visibility and clicks a button. Listeners append "event:value"
 * strings to results, and each test compares that list in order, which proves both which callback
 * fired and with what value.
 */
package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import dorvivio.phim.tv.R;

/** A screen raises a popup by its type key; the popup shows that type's texts and each button reports its result. */
@RunWith(RobolectricTestRunner.class)
public class PopupTypeTest {
    /**
     * JUnit makes a new instance per test method, so this list starts empty in every test and
     * holds callbacks in the order they fired.
     */
    final List<String> results = new ArrayList<>();

    private PopupHostActivity host() {
        // setup() drives the activity to resumed, so its fragment manager can show dialogs
        // immediately.
        return Robolectric.buildActivity(PopupHostActivity.class).setup().get();
    }

    private static String text(View root, int id) {
        // Throws if the id is absent from root or is not a TextView, failing the test rather than
        // comparing against null.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private PopupDialogFragment showWarning(PopupHostActivity activity, String type) {
        PopupDialogFragment popup = PopupDialogFragment.Companion.newInstance();
        // The type is also used as the fragment tag below, so a test can look the popup up by its
        // type.
        popup.popupType = type;
        popup.listener = new PopupDialogFragment.PopupListener() {
            @Override public void onAccept(Object value) { results.add("accept:" + value); }
            @Override public void onReject(Object value) { results.add("reject:" + value); }
        };
        popup.show(activity.getSupportFragmentManager(), type);
        // show() only schedules the fragment transaction; idling the main looper runs it so
        // requireView() returns the built view.
        shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    @Test
    public void logoutShowsItsStringsAndTheAcceptButtonSendsAcceptWithTheType() {
        PopupHostActivity activity = host();
        PopupDialogFragment popup = showWarning(activity, "LOGOUT");
        View root = popup.requireView();
        assertEquals(activity.getString(R.string.popup_title_logout), text(root, R.id.tvTitle));
        assertEquals(activity.getString(R.string.popup_desc_logout), text(root, R.id.tvMessage));
        assertEquals(activity.getString(R.string.action_accept), text(root, R.id.btnLeft));
        assertEquals(activity.getString(R.string.action_cancel), text(root, R.id.btnRight));

        // btnLeft is the accept button for LOGOUT; the value passed back is the type key, giving
        // "accept:LOGOUT".
        root.findViewById(R.id.btnLeft).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("accept:LOGOUT"), results);
        // A null lookup by the "LOGOUT" tag shows the click also dismissed the popup.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("LOGOUT"));
    }

    @Test
    public void restoreAccountTakesItsTextsFromThePopupConfigAndTheTopButtonRejects() {
        PopupHostActivity activity = host();
        PopupDialogFragment popup = showWarning(activity, "RESTORE_ACCOUNT");
        View root = popup.requireView();
        // RESTORE_ACCOUNT uses the vertical button layout, so the horizontal one must be hidden.
        assertEquals(View.VISIBLE, root.findViewById(R.id.llTypeVertical).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.llTypeHorizontal).getVisibility());
        assertEquals(popup.getPopupConfig().getRestoreAccount().getTitle(), text(root, R.id.tvTitle));
        assertEquals(popup.getPopupConfig().getRestoreAccount().getPrimaryButton(), text(root, R.id.btnTop));

        // Unlike LOGOUT, the top (primary) button here reports reject, so the expected entry is
        // "reject:RESTORE_ACCOUNT".
        root.findViewById(R.id.btnTop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("reject:RESTORE_ACCOUNT"), results);
    }

    @Test
    public void restoreAccountRecreatedByTheSystemKeepsItsTypeAndDeletionTime() {
        ActivityController<PopupHostActivity> controller = Robolectric.buildActivity(PopupHostActivity.class).setup();
        HashMap<String, String> extras = new HashMap<>();
        // Extras reach the popup only through this constructor; the message shown depends on them.
        extras.put("deleted_at", "1700000000000");
        PopupDialogFragment popup = new PopupDialogFragment(extras);
        popup.popupType = "RESTORE_ACCOUNT";
        popup.show(controller.get().getSupportFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();
        // Captured before recreation so the restored popup's message can be compared with it.
        String message = text(popup.requireView(), R.id.tvMessage);

        // a configuration the activity does not handle itself (or a restored process): the system re-creates the popup
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The restored popup is a new instance made by the fragment manager, not through the
        // extras constructor, so it is found again by its "dialog" tag. Matching the message shows
        // the type and extras came back from saved state.
        PopupDialogFragment restored = (PopupDialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("dialog");
        View root = restored.requireView();
        assertEquals(restored.getPopupConfig().getRestoreAccount().getTitle(), text(root, R.id.tvTitle));
        assertEquals(message, text(root, R.id.tvMessage));
    }

    private PopupDialog showPopup(PopupHostActivity activity, String type) {
        // Uses the no-argument factory; the three-argument overload lets a test pass a popup built
        // with message or label arguments.
        return showPopup(activity, type, PopupDialog.newInstance());
    }

    private PopupDialog showPopup(PopupHostActivity activity, String type, PopupDialog popup) {
        popup.setPopupType(type);
        popup.setPopupListener(new PopupDialog.PopupListener() {
            @Override public void onConfirm(Object data) { results.add("confirm:" + data); }
            @Override public void onCancel(Object data) { results.add("cancel:" + data); }
            @Override public void onLogin(Object data) { results.add("login:" + data); }
            // The no-argument onCancel records nothing, so it can never appear in results.
            @Override public void onCancel() { }
            @Override public void onClose() { results.add("close"); }
        });
        popup.show(activity.getSupportFragmentManager(), type);
        shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    @Test
    public void vipContentPopupsShowTheirConfigAndOnlyTheNonLoginOneOffersLogin() {
        PopupHostActivity activity = host();
        PopupDialog nonLogin = showPopup(activity, "NON_LOGIN_VIP_CONTENT");
        View root = nonLogin.requireView();
        assertEquals(nonLogin.getPopupConfig().getNonLoginContentVip().getTitle(), text(root, R.id.tvTitle));
        assertEquals(nonLogin.getPopupConfig().getNonLoginContentVip().getDesc(), text(root, R.id.tvMessage));
        assertEquals(nonLogin.getPopupConfig().getNonLoginContentVip().getPrimaryButton(), text(root, R.id.btnOk));
        assertEquals(View.VISIBLE, root.findViewById(R.id.lnGroupBottom).getVisibility());
        // The log-in row fires onLogin, recorded as "login:NON_LOGIN_VIP_CONTENT"; the first popup
        // is left up while the second is shown under its own tag.
        root.findViewById(R.id.txtLogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        PopupDialog login = showPopup(activity, "LOGIN_VIP_CONTENT");
        View loginRoot = login.requireView();
        assertEquals(login.getPopupConfig().getLoginedNonVipContentVip().getTitle(), text(loginRoot, R.id.tvTitle));
        // The logged-in variant hides the bottom group, so it has no log-in row.
        assertEquals(View.GONE, loginRoot.findViewById(R.id.lnGroupBottom).getVisibility());
        // For this type the OK button reports onCancel, giving "cancel:LOGIN_VIP_CONTENT" rather
        // than a confirm entry.
        loginRoot.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("login:NON_LOGIN_VIP_CONTENT", "cancel:LOGIN_VIP_CONTENT"), results);
        assertFalse(login.isAdded());
    }

    @Test
    public void paymentPermissionAndKickOutPopupsLabelTheirButtonsAndReportTheirType() {
        PopupHostActivity activity = host();
        // The second factory argument is the message as HTML; the shown text is expected with the
        // markup stripped, so "<b>Renews daily</b>" reads "Renews daily".
        PopupDialog daily = showPopup(activity, "PAYMENT_PERMISSION_DAILY", PopupDialog.newInstance(null, "<b>Renews daily</b>"));
        View root = daily.requireView();
        assertEquals(View.GONE, root.findViewById(R.id.tvTitle).getVisibility());
        assertEquals("Renews daily", text(root, R.id.tvMessage));
        assertEquals(activity.getString(R.string.action_cancel_vip), text(root, R.id.btnOk));
        assertEquals(activity.getString(R.string.action_later), text(root, R.id.btnCancel));
        // btnCancel is labelled "later" here, and the click reports
        // "cancel:PAYMENT_PERMISSION_DAILY".
        root.findViewById(R.id.btnCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A label passed by the screen replaces the type's own.
        PopupDialog kickOut = showPopup(activity, "KICK_OUT_DEVICE", PopupDialog.newInstance(null, null, "Sign in again"));
        View kickRoot = kickOut.requireView();
        assertEquals(kickOut.getPopupConfig().getKickOutDevice().getTitle(), text(kickRoot, R.id.tvTitle));
        assertEquals("Sign in again", text(kickRoot, R.id.btnOk));
        // With cancel and close both hidden, OK is the only way out of this popup.
        assertEquals(View.GONE, kickRoot.findViewById(R.id.btnCancel).getVisibility());
        assertEquals(View.GONE, kickRoot.findViewById(R.id.ibClose).getVisibility());
        kickRoot.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Two entries in click order: the daily popup's cancel, then the kick-out popup's confirm.
        assertEquals(List.of("cancel:PAYMENT_PERMISSION_DAILY", "confirm:KICK_OUT_DEVICE"), results);
    }
}
