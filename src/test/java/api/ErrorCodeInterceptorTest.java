/*
 * Drives DorviVioApi calls against a local BackendServer that is told to fail the next request on
 * a path with a given status. Every EventProperties published through CacheHolder is recorded.
 * eventsOf clears the record, arms the failure, runs the call to completion with the error
 * swallowed, and returns the event names in order. The tests map each status to its expected
 * global event and check that exempt paths stay silent. One test also checks that a client's
 * raised read timeout outlasts a delayed answer.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.common.AppConfig;
import app.prefs.UserPreferences;
import app.remoteconfig.CacheHolder;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.HttpException;
import stubs.backend.BackendServer;

/** ApiClient's ErrorCodeInterceptor: which HTTP codes become which global event, and which paths are exempt. */
@RunWith(RobolectricTestRunner.class)
public class ErrorCodeInterceptorTest {
    private BackendServer server;
    private final List<EventProperties> events = new ArrayList<>();
    private Disposable events$;
    private DorviVioApi api;
    /**
     * Set by eventsOf to the failure of its last call, and read by the 511 assertions after it
     * returns.
     */
    private Throwable error;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        AppConfig.INSTANCE.initialize(new JSONObject().put("API_BASE_URL", server.baseUrl()));
        ApiClient2.INSTANCE.setConverterFactory(new UserPreferences(RuntimeEnvironment.getApplication()));
        api = ApiClient2.INSTANCE.create(DorviVioApi.class);
        events$ = CacheHolder.INSTANCE.createCache(EventProperties.class).subscribe(events::add);
    }

    @After
    public void tearDown() {
        events$.dispose();
        server.stop();
    }

    /** The events that one call answered with [status] dispatches. */
    private List<String> eventsOf(String path, int status, Supplier<Observable<?>> call) {
        // The record is cleared first, so only the events of this one call are returned.
        events.clear();
        // The body "Bao tri" is read back later, both from the 511 event's params and from the
        // error body.
        server.failNext(path, status, "Bao tri");
        error = null;
        // Casting to Object lets onErrorReturnItem supply a String for any observable type, so
        // blockingFirst returns instead of throwing while doOnError keeps the real failure in
        // error.
        call.get().map(Object.class::cast).doOnError(e -> error = e).onErrorReturnItem("failed").blockingFirst();
        List<String> names = new ArrayList<>();
        for (EventProperties e : events) names.add(e.eventName);
        return names;
    }

    @Test
    public void eachCodeOfAnApiCallDispatchesItsGlobalEvent() throws Exception {
        Map<Integer, String> expected = Map.of(
                401, "global_event/refresh_token", 403, "global_event/expired_login",
                406, "global_event/kick_out_device", 409, "global_event/account_deleted",
                410, "global_event/logout", 426, "global_event/refresh_token",
                491, "global_event/profile_token_invalid", 494, "global_event/profile_deleted");
        // Each status runs its own eventsOf call, so the unspecified iteration order of Map.of
        // does not matter, and each must give exactly one event; 401 and 426 share refresh_token.
        expected.forEach((status, event) -> assertEquals("HTTP " + status, List.of(event),
                eventsOf("backend/cm/v5/menu", status, api::fetchMenu)));
        // 511 is checked outside the map because its event also carries the body's message as a
        // parameter.
        assertEquals(List.of("global_event/under_construction"), eventsOf("backend/cm/v5/menu", 511, api::fetchMenu));
        assertEquals("the 511 body's message", "Bao tri", events.get(0).params.get("under_construction_message"));
        // and the call still gets the 511 with its body
        assertTrue(String.valueOf(error), error instanceof HttpException && ((HttpException) error).code() == 511);
        assertTrue(((HttpException) error).response().errorBody().string().contains("Bao tri"));
        // 500 stands for a code outside the mapped set.
        assertEquals("other codes dispatch nothing", List.of(), eventsOf("backend/cm/v5/menu", 500, api::fetchMenu));
    }

    @Test
    public void exemptPathsDispatchNothing() {
        // The anonymous-login path is exempt for 403 and the geo-check path for 406, although the
        // map test shows both codes dispatching on the menu path.
        assertEquals("the guest login's own 403", List.of(),
                eventsOf("backend/user/login/anonymous", 403, () -> api.loginAnonymously("m", "d", "")));
        assertEquals("406 of the geo check (the splash handles it)", List.of(),
                eventsOf("backend/cm/v5/geo-check", 406, api::getGeoCheck));
    }

    /** A client whose read timeout is raised above its write timeout waits that long for a slow answer. */
    @Test
    public void aRaisedReadTimeoutLetsASlowAnswerThrough() {
        // The client is built directly, so these timeouts apply only to it.
        ApiClient client = new ApiClient(server.baseUrl(), null, AppConfig.INSTANCE);
        client.setWriteTimeoutSeconds(1);
        client.setReadTimeoutSeconds(5);
        // The 2 s delay exceeds the 1 s write timeout but stays under the 5 s read timeout, so the
        // call succeeds only if the read timeout governs waiting for the answer.
        server.delayNext("backend/cm/v5/menu", 2000);
        assertNotNull(client.createService(DorviVioApi.class).fetchMenu().blockingFirst());
    }
}
