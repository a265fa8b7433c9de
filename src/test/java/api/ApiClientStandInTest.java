/*
 * Tests ApiClient2 against a local BackendServer. It checks the base URL that each API interface
 * resolves to. It also checks that a stored access token lets a user endpoint answer, while an
 * unknown token ends in a 401 that also emits the refresh-token global event. setUp points
 * AppConfig at the server and subscribes to the EventProperties cache, so each test can read which
 * event names were emitted. tearDown disposes that subscription before stopping the server.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.common.AppConfig;
import app.prefs.UserPreferences;
import app.remoteconfig.CacheHolder;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.user.LoginRequest;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.HttpException;
import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientStandInTest {
    private BackendServer server;
    private UserPreferences prefs;
    private final List<String> events = new ArrayList<>();
    /**
     * Kept so that tearDown can dispose the subscription, which otherwise would go on filling this
     * instance's list during later tests.
     */
    private Disposable events$;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        // The config is initialised first, so services created later point at the local server.
        AppConfig.INSTANCE.initialize(new JSONObject().put("API_BASE_URL", server.baseUrl()));
        prefs = new UserPreferences(RuntimeEnvironment.getApplication());
        // The same UserPreferences instance is given to the client, and the tests later store
        // tokens in it with setAccessToken.
        ApiClient2.INSTANCE.setConverterFactory(prefs);
        events$ = CacheHolder.INSTANCE.createCache(EventProperties.class).subscribe(e -> events.add(e.eventName));
    }

    @After
    public void tearDown() {
        events$.dispose();
        server.stop();
    }

    @Test
    public void baseUrlIsTheStandInWithEachInterfacesPrefix() {
        assertEquals(server.baseUrl(), ApiClient2.INSTANCE.getBaseUrl(DorviVioApi.class));
        // UserProfileApi adds its own path prefix to the base URL, while DorviVioApi uses the base
        // URL as it is.
        assertEquals(server.baseUrl() + "backend/user-profile/", ApiClient2.INSTANCE.getBaseUrl(UserProfileApi.class));
    }

    @Test
    public void signedInRequestCarriesTheAccessToken() {
        String token = ApiClient2.INSTANCE.create(UserAccountApi.class)
                .login(new LoginRequest("an@example.com", "matkhau1", "VN", "android", "test", "dev-1", "test", "phone"))
                .blockingFirst().getResult().getAccessToken();
        prefs.setAccessToken(token);
        // watchlater is a user endpoint: the stand-in answers 200 only with a known Authorization header
        ApiClient2.INSTANCE.create(DorviVioApi.class).fetchWatchLater(10, 0).blockingFirst();
        // A call that succeeds with the stored token must not have triggered a token refresh.
        assertFalse(events.contains("global_event/refresh_token"));
    }

    @Test
    public void unknownTokenReaches401Handling() {
        prefs.setAccessToken("no-such-token");
        try {
            ApiClient2.INSTANCE.create(DorviVioApi.class).fetchWatchLater(10, 0).blockingFirst();
            fail();
        } catch (HttpException e) {
            // The 401 still reaches the caller as an HttpException, and the refresh event is
            // emitted as well.
            assertEquals(401, e.code());
        }
        assertTrue(events.contains("global_event/refresh_token"));
    }
}
