/*
 * Runs the referral-code step of a first payment against a stub backend: the friend's own code is
 * fetched over HTTP, then the buyer signs in, opens payment and taps the referral row. An
 * over-long code is cut to seven characters and rejected with an error; the friend's code is
 * accepted. The payment screen then shows the code and its view model keeps it. The backend lives
 * for the whole class, and the app is closed after each test.
 */
package dorvivio.phim.tv.ui.user.share_code;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.customview.TextFieldInput;
import dorvivio.phim.tv.ui.payment.NewPaymentFragment;
import dorvivio.phim.tv.ui.user.AccountSteps;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/** A first payment offers a friend's referral code: GET v1/referral/valid checks it before it is kept for the purchase. */
@RunWith(RobolectricTestRunner.class)
public class ReferralCodeTest {
    /**
     * Key of a system property that carries the stub's remote-config URL; startBackend sets it and
     * stopBackend clears it.
     */
    private static final String REMOTE_CONFIG_URL = "stubs.remoteconfig.url";
    /**
     * Static so the class-level start and stop methods can share it with the test.
     */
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
        // Clearing both properties keeps later test classes in the same JVM from inheriting this
        // class's backend.
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
        System.clearProperty(REMOTE_CONFIG_URL);
    }

    @After
    public void closeApp() {
        StartTest.close();
    }

    @Test
    public void aFriendsCodeIsCheckedAndKeptForTheFirstPayment() throws Exception {
        // The friend signs in first only to get a token for the info call; result.referral_code in
        // its answer is the code used later.
        String friendsCode = AccountSteps.call(backend, "GET", "v1/referral/info", StartTest.signIn(backend, "0912345678", "matkhau2"), null)
                .getAsJsonObject("result").get("referral_code").getAsString();
        // Signing in the buyer after the friend leaves the buyer's session as the latest one
        // stored before launch.
        StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = StartTest.launch();
        activity.findViewById(R.id.btn_payment).performClick();
        View row = AccountSteps.await(activity, NewPaymentFragment.class).requireView().findViewById(R.id.llInputReferralCode);
        // The row appears only once the payment screen has loaded, so the test idles until it
        // does; the assertion then gives a readable failure.
        StartTest.idleUntil(() -> row.getVisibility() == View.VISIBLE);
        assertEquals("a first payment offers the referral code", View.VISIBLE, row.getVisibility());
        row.performClick();

        View screen = AccountSteps.await(activity, InputReferralCodeFragment.class).requireView();
        TextFieldInput input = screen.findViewById(R.id.etInputCode);
        TextView error = screen.findViewById(R.id.tvError);
        input.getEditText().setText("RSAIMA999");
        // Nine typed characters come back as their first seven ("RSAIMA999" gives "RSAIMA9"), so
        // any code longer than seven characters would be cut the same way.
        assertEquals("at most 7 characters", "RSAIMA9", input.getText());
        TextView confirm = screen.findViewById(R.id.btnConfirm);
        assertEquals(activity.getString(R.string.confirm), confirm.getText().toString());
        confirm.performClick();
        // The check is a round trip to the stub, so the error only appears after idling.
        StartTest.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("an invalid code shows the error", View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.referral_input_code_invalid), error.getText().toString());

        // setText replaces the rejected text; the friend's code must fit in seven characters, or
        // the endsWith wait below would never pass.
        input.getEditText().setText(friendsCode);
        screen.findViewById(R.id.btnConfirm).performClick();
        NewPaymentFragment payment = AccountSteps.await(activity, NewPaymentFragment.class);
        TextView kept = payment.requireView().findViewById(R.id.tvReferralInfo1);
        StartTest.idleUntil(() -> kept.getText().toString().endsWith(friendsCode));
        assertEquals(activity.getString(R.string.referral_input_code_lbl) + " " + friendsCode, kept.getText().toString());
        // The view model holding the code is what carries it into the purchase, beyond the label
        // shown.
        assertEquals(friendsCode, payment.getMPaymentViewModel().getReferralCode());
    }
}
