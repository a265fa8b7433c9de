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
import io.vallavik.sdk.Vallavik;
import io.vallavik.sdk.adnetwork.models.container.Container;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** A client that the ad network's container blacklists is refused before any inventory lookup. */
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
}
