/*
 * Tests the batch dispatcher end to end against a local BackendServer served over HTTPS with a
 * freshly generated self-signed key. Before each test, the server starts and the JVM-wide default
 * HttpsURLConnection socket factory is swapped for one that trusts that key. After each test, the
 * earlier factory is restored. The test tracks one event and polls the dispatcher's queue file
 * until it holds bytes. It reads the entries back through QueueFile, then flushes and asks the
 * server which batches it received.
 */
package analytics.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import io.vallavik.sdk.adnetwork.models.bid.BidBatchType;
import queue.QueueFile;
import stubs.backend.BackendServer;

/** The ad network's batch dispatcher: events go to its file queue, then in one batch to the backend (HTTPS only). */
@RunWith(RobolectricTestRunner.class)
public class BatchDispatcherTest {
    /**
     * The test finds the queue file under this context's app directories, where it expects the
     * dispatcher to write.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    /**
     * The default factory is static and shared by every HttpsURLConnection in the JVM, so it is
     * kept here and put back in stopBackend.
     */
    private SSLSocketFactory previousFactory;

    /** A self-signed key for 127.0.0.1, made by the JDK's keytool; the client trusts it. */
    public static SSLContext selfSignedContext() throws Exception {
        // A fresh temporary directory gives each call an empty keystore path for keytool to
        // create.
        File dir = Files.createTempDirectory("backend-tls").toFile();
        File store = new File(dir, "backend.p12");
        // The SAN entry binds the certificate to the IP address that the client connects to, and
        // the key is valid for two days.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "changeit", "-keypass", "changeit")
                .redirectErrorStream(true).start();
        // Output is drained before waitFor so keytool cannot stall on a full pipe, and a non-zero
        // exit code fails the test.
        keytool.getInputStream().readAllBytes();
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same keystore feeds both the key manager and the trust manager, so one SSLContext
        // presents the server's certificate and also trusts it on the client side.
        trust.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        // A null SecureRandom selects the default source.
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }

    @Before
    public void startBackend() throws Exception {
        SSLContext tls = selfSignedContext();
        // Port 0 leaves the choice of a free port to the OS, and the tests build every URL from
        // baseUrl().
        backend = BackendServer.startHttps(0, tls);
        previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        // The factory is set after the server is up, so both the dispatcher's POST and the test's
        // own GET trust the generated key.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    @After
    public void stopBackend() {
        HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
        backend.stop();
    }

    private static List<String> payloads(File queueFile) throws Exception {
        List<String> out = new ArrayList<>();
        new QueueFile(queueFile).forEach((stream, length) -> {
            try {
                out.add(new String(stream.readAllBytes(), StandardCharsets.UTF_8));
            } catch (java.io.IOException e) {
                // The checked IOException is rethrown unchecked because the visitor lambda cannot
                // throw it.
                throw new RuntimeException(e);
            }
            return true;
        });
        return out;
    }

    @Test
    public void anEventIsQueuedToTheFileQueueThenPostedToTheBackendInABatch() throws Exception {
        BatchDispatcher dispatcher = BatchDispatcher.Companion.getInstance(context);
        // The write key also names the queue file inside the vallavik-disk-queue directory, which
        // is how the next line finds it.
        dispatcher.setup(backend.baseUrl() + "v1/batch", "wk-test");
        File queueFile = new File(context.getDir("vallavik-disk-queue", Context.MODE_PRIVATE), "wk-test");

        dispatcher.trackEvent(BidBatchType.BID_REQUEST, "user-1", "{\"inventory_id\":7}");
        // trackEvent writes to the queue without blocking the caller, so the loop polls every 10
        // ms for up to 5 s until the file has bytes.
        long deadline = System.currentTimeMillis() + 5000;
        while (queueFile.length() == 0 && System.currentTimeMillis() < deadline) Thread.sleep(10);

        List<String> queued = payloads(queueFile);
        assertEquals(1, queued.size());
        assertTrue(queued.get(0).contains("\"event\":\"bid_request\""));
        // the user id is taken off before queueing
        assertFalse(queued.get(0).contains("user-1"));

        // The assertions below read the server's state without waiting, so flush must have
        // finished posting before it returns.
        dispatcher.flush();

        // the backend got one batch with the event, under the write key; the queue is empty again
        HttpsURLConnection get = (HttpsURLConnection) new URL(backend.baseUrl() + "v1/batch").openConnection();
        // A GET on the same path returns a JSON array of every batch that the server has received.
        JsonArray batches = JsonParser.parseString(new String(get.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
        assertEquals(1, batches.size());
        JsonObject batch = batches.get(0).getAsJsonObject();
        // The write key arrives with the suffix "@android", in both the authorization field and
        // the writeKey field.
        assertEquals("wk-test@android", batch.get("authorization").getAsString());
        assertEquals("wk-test@android", batch.get("writeKey").getAsString());
        assertEquals("bid_request", batch.getAsJsonArray("batch").get(0).getAsJsonObject().get("event").getAsString());
        // The JSON string passed to trackEvent arrives as the event's properties object, with the
        // number intact.
        assertEquals(7, batch.getAsJsonArray("batch").get(0).getAsJsonObject().getAsJsonObject("properties").get("inventory_id").getAsInt());
        // After a successful flush, the queue file holds no entries.
        assertTrue(payloads(queueFile).isEmpty());
    }
}
