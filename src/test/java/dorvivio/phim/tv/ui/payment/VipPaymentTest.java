/*
 * Buys VIP packages through the top bar's payment button, against a local backend and a Play
 * Billing service that the tests control. openPayment taps the button and shownPayment waits until
 * the payment screen has a selected package. buy opens the package sheet, lays out its list so an
 * item gets selected, and taps subscribe. answerPlaySheet catches the billing proxy activity and
 * feeds it the result that StartTest.playStore gives, which is paid only after
 * PlayBillingService.payNextPurchase. These helpers are public or package-visible statics so that
 * other test classes can reuse them; each test ends with StartTest.close.
 */
package dorvivio.phim.tv.ui.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProxyBillingActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.HomeScreenTest;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.ui.more.MoreWebviewFragment;
import dorvivio.phim.tv.v2.DorviVioActivity;
import app.popup.PopupDialog;
import packagedetails.PackageDetailsDialog;
import stubs.backend.BackendServer;
import stubs.billing.PlayBillingService;

/**
 * Buying a VIP package from the top bar's payment button: the packages of GET backend/billing/packages
 * with the Play products that Play Billing (the Play Store stand-in) knows; a purchase that is not paid
 * ends on the fail screen, a paid one (a test's own call) on the success screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPaymentTest {
    /**
     * One server for the whole class; it is started before the first test and stopped after the
     * last.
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
        // Clears the configuration property so that test classes run later in the same JVM do not
        // inherit this server's setting.
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    @After
    public void closeApp() {
        StartTest.close();
    }

    @Test
    public void anUnpaidPurchaseShowsTheFailScreenAndAPaidOneTheSuccessScreen() throws Exception {
        // Signed in before launch, so the app starts with this user and the purchase is not
        // diverted to sign-in.
        StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = StartTest.launch();
        NewPaymentFragment payment = openPayment(activity);

        buy(activity, payment);
        answerPlaySheet();
        StartTest.idleUntil(() -> destination(activity) == R.id.paymentFailFragment);
        assertEquals("the Play sheet was left without paying", R.id.paymentFailFragment, destination(activity));

        // Popping the fail screen returns to the payment screen, which is fetched again rather
        // than reusing the old reference.
        activity.getNavController().popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
        NewPaymentFragment again = (NewPaymentFragment) StartTest.currentScreen(activity);
        // Only the next purchase is paid, so the first attempt in this test stays unpaid.
        PlayBillingService.payNextPurchase();
        buy(activity, again);
        answerPlaySheet();
        StartTest.idleUntil(() -> destination(activity) == R.id.paymentSuccessFragment);
        assertEquals(R.id.paymentSuccessFragment, destination(activity));
        Fragment success = StartTest.currentScreen(activity);
        StartTest.idleUntil(() -> success.getView() != null);
        assertEquals("VIP 1 thang", ((android.widget.TextView) success.requireView().findViewById(R.id.tv_package_name)).getText().toString());
        // The amount and the currency are separated by a no-break space, so a plain space would
        // not match.
        assertEquals("Play's price (70,000 VND)", "70,000\u00A0VND", ((android.widget.TextView) success.requireView().findViewById(R.id.tv_price)).getText().toString());
    }

    @Test
    public void aSignedOutBuyerGoesToSignInAndAVipIsAskedAboutTheOverlap() throws Exception {
        // Android creates the manifest's FacebookInitProvider at start (the sign-in screen needs the SDK)
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class);
        // No signIn call comes first, so this launch is a guest, and buying sends it to sign-in
        // instead of Play.
        DorviVioActivity guest = StartTest.launch();
        buy(guest, openPayment(guest));
        StartTest.idleUntil(() -> destination(guest) == R.id.registerAccountOrLoginFragment);
        assertEquals(R.id.registerAccountOrLoginFragment, destination(guest));
        // The guest's activity is closed before another user signs in, so each launch starts from
        // its own session.
        StartTest.close();

        StartTest.signIn(backend, "0912345678", "matkhau2");
        DorviVioActivity vip = StartTest.launch();
        NewPaymentFragment payment = openPayment(vip);
        buy(vip, payment);
        // For a user who is already VIP, subscribing raises a dialog on the payment screen instead
        // of starting a purchase.
        StartTest.idleUntil(() -> payment.getDialog() != null);
        assertEquals("PAYMENT_PERMISSION_OVERLAPSE", ((PopupDialog) payment.getDialog()).getPopupType());
    }

    @Test
    public void withoutPlayBillingBuyingOffersTheStore() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = StartTest.launch();
        // a device without the Play Store's billing service
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeService(
                new android.content.ComponentName(PlayBillingService.PACKAGE, "com.android.vending.billing.InAppBillingService"));
        NewPaymentFragment payment = openPayment(activity);
        buy(activity, payment);
        PopupDialog store = null;
        // Keeps the last PopupDialog among the payment screen's child fragments; store stays null
        // if none was shown, which the next assertion catches.
        for (Fragment f : payment.getChildFragmentManager().getFragments()) {
            if (f instanceof PopupDialog) store = (PopupDialog) f;
        }
        assertNotNull(store);
        assertEquals("LOGIN_GOOGLESTORE", store.getPopupType());
        // The popup's texts are compared in the order they appear: title, message, cancel, login.
        assertEquals(List.of(activity.getString(R.string.popup_login_googlestore_title), activity.getString(R.string.popup_login_googlestore_message),
                activity.getString(R.string.action_cancel), activity.getString(R.string.action_login)), HomeScreenTest.texts(store.requireView()));
        // Its login row opens the app's page in the Play Store
        store.requireView().findViewById(R.id.txtLogin).performClick();
        // Drains every activity started so far and keeps the last one; if none was started, market
        // stays null and the next line throws.
        Intent started, market = null;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) market = started;
        assertEquals("market://details?id=dorvivio.phim.tv", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
    }

    /** Each package's card lists the benefits that the remote config payment_config gives it, and it shows (the card is its banner and that list). */
    @Test
    public void eachPackageCardListsItsBenefits() throws Exception {
        // No sign-in is needed just to view the package cards.
        NewPaymentFragment payment = openPayment(StartTest.launch());
        RecyclerView cards = payment.requireView().findViewById(R.id.rv_package);
        // Waits until the list has bound its first card, since view holders exist only after a
        // layout pass.
        StartTest.idleUntil(() -> cards.findViewHolderForAdapterPosition(0) != null);
        View card = cards.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(List.of("All VIP titles", "All VIP channels"), HomeScreenTest.texts(card));
        // A zero height would mean the card was bound but collapsed.
        assertTrue("the card shows", card.getHeight() > 0);
    }

    /** The package sheet's contract link opens the local contract page for a user who is not a global one. */
    @Test
    public void thePackageSheetsContractLinkOpensTheLocalContract() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        NewPaymentFragment payment = openPayment(activity);
        // Idling after the click lets the package sheet attach before it is looked up by its tag.
        payment.requireView().findViewById(R.id.btnChooseThisPackage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PackageDetailsDialog sheet = (PackageDetailsDialog) payment.getChildFragmentManager()
                .findFragmentByTag(PackageDetailsDialog.class.getSimpleName());
        // The first clickable span in the contract text is invoked directly, as a tap on the link
        // would.
        TextView policy = sheet.requireView().findViewById(R.id.tvContractAndPolicy);
        ((Spanned) policy.getText()).getSpans(0, policy.length(), ClickableSpan.class)[0].onClick(policy);
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof MoreWebviewFragment && StartTest.currentScreen(activity).getView() != null);
        WebView page = StartTest.currentScreen(activity).requireView().findViewById(R.id.webView);
        String contract = shadowOf(page).getLastLoadedUrl();
        // The loaded URL is printed on failure; it must end in /hop-dong and have no /en/ segment,
        // which marks the local page.
        assertTrue(contract, contract.endsWith("/hop-dong") && !contract.contains("/en/"));
    }

    /** The package sheet comes back on its package when the system re-creates the payment screen with it up. */
    @Test
    public void thePackageSheetComesBackOnItsPackageWhenTheSystemRecreatesTheScreen() throws Exception {
        NewPaymentFragment payment = openPayment(StartTest.launch());
        payment.requireView().findViewById(R.id.btnChooseThisPackage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String title = ((TextView) ((PackageDetailsDialog) payment.getChildFragmentManager()
                .findFragmentByTag(PackageDetailsDialog.class.getSimpleName())).requireView().findViewById(R.id.tvTitle)).getText().toString();

        // the system's dark mode turned on with the sheet up: the activity is recreated (its configChanges leave uiMode out)
        DorviVioActivity recreated = StartTest.turn("+night");
        // The fragment manager restores the sheet under the same tag on the recreated screen, so
        // it is found again the same way.
        PackageDetailsDialog sheet = (PackageDetailsDialog) StartTest.currentScreen(recreated).getChildFragmentManager()
                .findFragmentByTag(PackageDetailsDialog.class.getSimpleName());
        // The restored sheet must show the same title as the sheet that was open before
        // recreation.
        assertEquals(title, ((TextView) sheet.requireView().findViewById(R.id.tvTitle)).getText().toString());
    }

    static NewPaymentFragment openPayment(DorviVioActivity activity) throws Exception {
        activity.findViewById(R.id.btn_payment).performClick();
        return shownPayment(activity);
    }

    /** The payment screen once it shows a package. */
    public static NewPaymentFragment shownPayment(DorviVioActivity activity) throws Exception {
        // The screen can be current before its packages load, so the wait also requires a selected
        // package.
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof NewPaymentFragment
                && ((NewPaymentFragment) StartTest.currentScreen(activity)).getMPaymentViewModel().getSelectedPackage() != null);
        NewPaymentFragment payment = (NewPaymentFragment) StartTest.currentScreen(activity);
        // The failure message reports the screen's navigate-back state and how many SKU details
        // arrived.
        assertNotNull("a package is shown; billing " + payment.getShouldNavigateBack() + ", sku details "
                + payment.getSkuDetailsList().size(), payment.getMPaymentViewModel().getSelectedPackage());
        return payment;
    }

    /** Chooses the shown package, then its first item (VIP 1 thang) in the package sheet, and subscribes. */
    public static void buy(DorviVioActivity activity, NewPaymentFragment payment) throws Exception {
        // The package sheet is a child fragment of the payment screen, found by its class's simple
        // name as its tag.
        payment.requireView().findViewById(R.id.btnChooseThisPackage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PackageDetailsDialog sheet = (PackageDetailsDialog) payment.getChildFragmentManager()
                .findFragmentByTag(PackageDetailsDialog.class.getSimpleName());
        assertNotNull("the package sheet opens", sheet);
        RecyclerView items = sheet.requireView().findViewById(R.id.rvPackageDetails);
        // The sheet's list is measured and laid out by hand at 1080 by 1920, because a
        // RecyclerView binds items only during layout; this binding lets the sheet select its
        // first item.
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sheet.getSelectedItem() != null);
        TextView subscribe = sheet.requireView().findViewById(R.id.btnSubscribe);
        assertEquals(activity.getString(R.string.subscribe), subscribe.getText().toString());
        // Subscribing starts the billing flow, which answerPlaySheet then completes, or it opens
        // sign-in or a popup, as the other tests expect.
        subscribe.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Play sheet that Play Billing's activity opens, answered by the Play Store stand-in: left unpaid, or paid after payNextPurchase. */
    public static void answerPlaySheet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] sheet = new Intent[1];
        // Every started intent that is not for ProxyBillingActivity is consumed and skipped while
        // polling.
        StartTest.idleUntil(() -> (sheet[0] = shadowOf(app).getNextStartedActivity()) != null && sheet[0].getComponent() != null
                && ProxyBillingActivity.class.getName().equals(sheet[0].getComponent().getClassName()));
        Activity proxy = Robolectric.buildActivity(ProxyBillingActivity.class, sheet[0]).setup().get();
        // The result intent carries Play Billing's RESPONSE_CODE, which decides paid or unpaid.
        Intent result = StartTest.playStore.purchaseSheetResult();
        // In Play Billing, response code 0 means OK and 6 means ERROR, which is used when the
        // extra is missing. So 0 is passed back as RESULT_OK, and any other code, such as 1 for a
        // cancel, as RESULT_CANCELED.
        shadowOf(proxy).callOnActivityResult(100, result.getIntExtra("RESPONSE_CODE", 6) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
    }

    /**
     * Throws if the nav controller has no current destination.
     */
    private static int destination(DorviVioActivity activity) {
        return activity.getNavController().getCurrentDestination().getId();
    }
}
