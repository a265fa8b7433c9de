package app.bidrequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.vast.AdType;
import analytics.dispatch.BatchDispatcher;
import io.vallavik.sdk.Vallavik;
import io.vallavik.sdk.adnetwork.ads.AdRequest;
import io.vallavik.sdk.adnetwork.ads.VideoAdViewTest;
import io.vallavik.sdk.adnetwork.models.bid.Bid;
import io.vallavik.sdk.adnetwork.models.container.Container;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * A client that the ad network's container blacklists is refused before any inventory lookup; a request whose
 * active platform gives no answer still ends in the passback.
 */
@RunWith(RobolectricTestRunner.class)
public class BidRequestBlacklistTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private String failureFor(String containerJson) throws Exception {
        Vallavik.Companion.getInstance(context).setAdNetworkContainer(new Gson().fromJson(containerJson, Container.class));
        BidRequestApiClient client = BidRequestApiClient.Companion.getInstance(context);
        Object result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> client.postBidRequest(7, AdType.BANNER, null, new BidRequest("r-1"), continuation));
        assertTrue(result instanceof ApiResult.Failure);
        return ((ApiResult.Failure) result).error.message;
    }

    @Test
    public void aBlacklistedClientIsRefused() throws Exception {
        assertEquals("Client is in blacklist", failureFor("{\"capping\":{\"blacklist\":1},\"inventories\":[]}"));
    }

    @Test
    public void aClientNotBlacklistedGoesOnToTheInventoryLookup() throws Exception {
        assertEquals("Couldn't find any inventory", failureFor("{\"capping\":{\"blacklist\":0},\"inventories\":[]}"));
    }

    /**
     * An active platform that gives no answer (its host, like the core's, refuses the connection) leaves the
     * request to the inventory's passback.
     */
    @Test
    public void anActivePlatformWithoutAnAnswerFallsBackOnThePassback() throws Exception {
        passbackWith("d-1");
    }

    /** An inventory's platform that the container doesn't list has no src to ask: it is skipped, and the passback comes. */
    @Test
    public void aPlatformTheContainerDoesNotListIsSkipped() throws Exception {
        passbackWith("d-2");
    }

    /** The inventory lists the active platform [inventoryDsp]; the container lists d-1. */
    private void passbackWith(String inventoryDsp) throws Exception {
        VideoAdViewTest.forgetSdkObjects();
        BatchDispatcher.Companion.getInstance(context).setup("https://127.0.0.1:9/v1/batch", "bid-request-test");
        try {
            Vallavik.Companion.getInstance(context).setAdNetworkContainer(new Gson().fromJson("{\"id\":71,\"configurationID\":\"c-71\","
                    + "\"core\":{\"url\":\"https://127.0.0.1:9/auction\"},\"dsps\":[{\"id\":\"d-1\",\"src\":\"https://127.0.0.1:9/bid\"}],"
                    + "\"inventories\":[{\"id\":7,\"metadata\":{\"pass_back\":\"<b>house ad</b>\"},\"dsps\":[{\"id\":\"" + inventoryDsp + "\",\"is_active\":1}]}]}",
                    Container.class));
            BidRequestApiClient client = BidRequestApiClient.Companion.getInstance(context);
            BidRequest request = client.buildBidRequest(new AdRequest.Builder().build());
            Object result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> client.postBidRequest(7, AdType.BANNER, null, request, continuation));
            assertTrue(String.valueOf(result), result instanceof ApiResult.Success);
            assertEquals("<b>house ad</b>", ((Bid) ((ApiResult.Success<?>) result).data).getAdm());
        } finally {
            VideoAdViewTest.forgetSdkObjects();
        }
    }
}
