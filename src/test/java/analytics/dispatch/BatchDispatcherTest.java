package analytics.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.vallavik.sdk.adnetwork.models.bid.BidBatchType;
import queue.QueueFile;
import stubs.backend.BackendServer;

/** The ad network's batch dispatcher: events go to its file queue; uploads go out over HTTPS only. */
@RunWith(RobolectricTestRunner.class)
public class BatchDispatcherTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void startBackend() {
        backend = BackendServer.start(0);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void anEventIsQueuedToTheFileQueueAndAPlainHttpEndpointIsRefused() throws Exception {
        BatchDispatcher dispatcher = BatchDispatcher.Companion.getInstance(context);
        dispatcher.setup(backend.baseUrl() + "v1/batch", "wk-test");
        File queueFile = new File(context.getDir("vallavik-disk-queue", Context.MODE_PRIVATE), "wk-test");

        dispatcher.trackEvent(BidBatchType.BID_REQUEST, "user-1", "{\"inventory_id\":7}");
        long deadline = System.currentTimeMillis() + 5000;
        while (queueFile.length() == 0 && System.currentTimeMillis() < deadline) Thread.sleep(10);

        List<String> payloads = new ArrayList<>();
        new QueueFile(queueFile).forEach((stream, length) -> {
            try {
                payloads.add(new String(stream.readAllBytes(), StandardCharsets.UTF_8));
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            return true;
        });
        assertEquals(1, payloads.size());
        assertTrue(payloads.get(0).contains("\"event\":\"bid_request\""));
        assertTrue(payloads.get(0).contains("\"inventory_id\":7"));
        // the user id is taken off before queueing
        assertFalse(payloads.get(0).contains("user-1"));

        // the SDK's connector accepts only https: the http stand-in is refused and the event stays queued
        assertThrows(IllegalArgumentException.class, dispatcher::flush);
        assertEquals(1, new QueueFile(queueFile).size());
    }
}
