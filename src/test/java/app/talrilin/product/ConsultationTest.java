/*
 * Walks from the video player's shopping widget to a product page and books a phone consultation
 * against the stub backend. The test signs in, starts a video from a home banner and waits until
 * the player's view model has products. It then steps through the right pane: the empty product
 * page, the full list and one product's page. A rejected number must show the error and book
 * nothing. A valid number books, which the consult button's new text confirms, and cancel's status
 * shows whether a booking exists on the backend.
 */
package app.talrilin.product;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.internal.FacebookInitProvider;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.features.voting_zaltevan_s2.VotingRibbonTest;
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput;
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment;
import dorvivio.phim.tv.ui.player.VodPlaybackTest;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * A product shown in a video (GET contents/{id}/boxes), from the player's shopping widget: with no
 * scene tagged on screen, the empty page lists all of the video's products; a product's page books
 * a phone consultation (POST consultations). A number that is no mobile number shows the error and
 * sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultationTest {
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
    public void closeApp() {
        StartTest.close();
    }

    @Test
    public void aProductOfTheVideoGetsAPhoneConsultationForAMobileNumberOnly() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = StartTest.launch();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The play-now button of banner index 1 starts the video.
        VodPlaybackTest.bannerButton(host, 1, R.id.tvActionNow).performClick();
        // A one-slot array lets the wait lambda hand back the player it found, since a lambda
        // cannot assign a local variable.
        VideoPlayerVodFragment[] player = new VideoPlayerVodFragment[1];
        StartTest.idleUntil(() -> {
            Fragment f = host.getChildFragmentManager().getPrimaryNavigationFragment();
            player[0] = f instanceof VideoPlayerVodFragment ? (VideoPlayerVodFragment) f : null;
            // The wait ends only once the player is the primary navigation fragment and its
            // product list is non-null and non-empty.
            return player[0] != null && player[0].getViewModel().getProductObjectsLiveData().getValue() != null
                    && !player[0].getViewModel().getProductObjectsLiveData().getValue().isEmpty();
        });

        tap(player[0].requireView().findViewById(R.id.ivWidgetShopping));
        // With no scene tagged on screen, the widget opens the empty product page in the right
        // pane.
        TextView viewAll = right(player[0], EmptyProductFragment.class).requireView().findViewById(R.id.buttonViewAllProduct);
        assertEquals(activity.getString(R.string.indexing_all_product_in_video), viewAll.getText().toString());
        tap(viewAll);
        RecyclerView products = right(player[0], ProductListFragment.class).requireView().findViewById(R.id.rcvProducts);
        // Tapping the first product opens its page in place of the list.
        tap(VotingRibbonTest.item(products, 0));
        View page = right(player[0], ProductOrBrandFragment.class).requireView();
        assertEquals("Non la", ((TextView) page.findViewById(R.id.tvProductName)).getText().toString());

        tap(page.findViewById(R.id.btnConsult));
        CustomInput phone = page.findViewById(R.id.inputPhone);
        // This number must be rejected as not a mobile number.
        phone.setInputTextView("0123456789");
        tap(page.findViewById(R.id.btnAccept));
        assertEquals("the number's error", View.VISIBLE, page.findViewById(R.id.tvErrorConfirm).getVisibility());
        // A 404 from cancel proves nothing was booked; with nothing booked, the call leaves the
        // backend unchanged.
        assertEquals("nothing booked", 404, cancel());

        phone.setInputTextView("0901234567");
        tap(page.findViewById(R.id.btnAccept));
        Button consult = page.findViewById(R.id.btnConsult);
        String booked = activity.getString(R.string.indexing_cancel_consultation);
        // The button's text turning into the cancel label marks the booking as done.
        StartTest.idleUntil(() -> booked.contentEquals(consult.getText()));
        assertEquals("booked: the button cancels it", booked, consult.getText().toString());
        // A 200 proves the booking existed, and the same call withdraws it, so the backend ends as
        // it began.
        assertEquals(200, cancel());
    }

    /** A tap on a view whose click is debounced (the app ignores taps closer than its debounce). */
    private static void tap(View view) throws InterruptedException {
        // 600 ms of real time passes before each tap, so it falls outside the view's debounce.
        Thread.sleep(600);
        view.performClick();
    }

    /** The page the player shows in its right pane, once it is of type kind and has its view. */
    private static <T extends Fragment> T right(VideoPlayerVodFragment player, Class<T> kind) throws InterruptedException {
        // The pane is re-read on every poll, because each step replaces the fragment in frRight.
        StartTest.idleUntil(() -> kind.isInstance(player.getChildFragmentManager().findFragmentById(R.id.frRight))
                && player.getChildFragmentManager().findFragmentById(R.id.frRight).getView() != null);
        return kind.cast(player.getChildFragmentManager().findFragmentById(R.id.frRight));
    }

    /** The user's consultation on the product withdrawn (DELETE consultations): 404 when none was booked. */
    private static int cancel() throws Exception {
        // The content and object ids in the body name the product booked above; no Authorization
        // header is sent.
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(backend.baseUrl() + "content-service/v1/consultations"))
                .header("Content-Type", "application/json")
                .method("DELETE", HttpRequest.BodyPublishers.ofString("{\"contentId\":\"t-mua-he\",\"objectId\":\"o-non-la\"}"))
                .build(), HttpResponse.BodyHandlers.ofString()).statusCode();
    }
}
