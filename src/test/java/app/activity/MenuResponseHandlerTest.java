/*
 * Feeds MenuResponseHandler hand-built Result values. It then checks what the handler leaves on an
 * ActivityViewModel assembled from real collaborators: the menu LiveData, the last error code and
 * the event LiveData. A successful result must reach the menu LiveData with normalised slugs.
 * Failures are told apart by HTTP code: the sign-in and upgrade codes stay silent, and other
 * errors post a sub-menu error event. Values posted to LiveData become visible only after the
 * Robolectric main looper is idled.
 */
package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.ApiClient2;
import api.DorviVioApi;
import app.analytics.TrackerDispatcher;
import app.analytics3.SentryLogger;
import app.common.RawConfigSource;
import app.prefs.UserPreferences;
import app.remoteconfig.GsonConverter;
import app.remoteconfig.RemoteConfigImpl;
import app.tornetro.TvodContentSource;
import dorvivio.phim.tv.shared.models.Result;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.menu.MenuResponse;
import dorvivio.phim.tv.shared.models.menu.MenuResponseItem;
import dorvivio.phim.tv.v2.ActivityViewModel;
import tracking.UserContextTracker;

/** The main activity's menu result: slugs normalised before the bottom menu gets them, and which failures show "Service error". */
@RunWith(RobolectricTestRunner.class)
public class MenuResponseHandlerTest {
    private ActivityViewModel viewModel;
    private MenuResponseHandler handler;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        UserPreferences preferences = new UserPreferences(context);
        // Assigned before the next statement, which builds a service through
        // createWithDefaultHeaders.
        ApiClient2.converterFactory = preferences; // as DorviVioApplication.onCreate sets it
        viewModel = new ActivityViewModel(new RemoteConfigImpl(0, new GsonConverter(new Gson())),
                preferences, new UserContextTracker(),
                new SentryLogger(context, new RawConfigSource(context)), new TrackerDispatcher(),
                new TvodContentSource(ApiClient2.INSTANCE.createWithDefaultHeaders(DorviVioApi.class)));
        handler = new MenuResponseHandler(viewModel);
    }

    private static MenuResponseItem item(String slug) {
        MenuResponseItem item = new MenuResponseItem();
        item.setSlug(slug);
        return item;
    }

    private static Result<MenuResponse> failure(Throwable throwable) {
        // Only the throwable is set and the data stays null, so the handler has to decide from the
        // throwable alone.
        return new Result<>(Result.Status.ERROR, null, null, throwable);
    }

    private static HttpException http(int code) {
        // Response.error accepts only codes of 400 and above, which holds for every code used
        // here, and the body is a minimal JSON object.
        return new HttpException(Response.error(code, ResponseBody.create(MediaType.parse("application/json"), "{}")));
    }

    private EventProperties postedEvent() {
        // Idling first delivers whatever the handler posted to the main thread, so getValue sees
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return viewModel.getEventLiveData().getValue();
    }

    @Test
    public void aLoadedMenuHasItsSlugsNormalised() {
        MenuResponse menu = new MenuResponse();
        menu.add(item("abc/rap-viet-2"));
        menu.add(item("vip-video"));
        menu.add(item("truyen-hinh-truc-tuyen/livestream-x"));
        menu.add(item("phim-bo"));
        // After a success, the last error code must become this pending status.
        viewModel.setPendingStatusCode(200);

        handler.invoke(new Result<>(Result.Status.SUCCESS, menu, null, null));
        shadowOf(Looper.getMainLooper()).idle();

        MenuResponse shown = viewModel.getMenuLiveData().getValue();
        // Worked cases: "abc/rap-viet-2" becomes "rap-viet", "vip-video" becomes "video", the
        // livestream slug keeps its first segment but loses "-x", and "phim-bo" passes through
        // unchanged.
        assertEquals("rap-viet", shown.get(0).getSlug());
        assertEquals("video", shown.get(1).getSlug());
        assertEquals("truyen-hinh-truc-tuyen/livestream", shown.get(2).getSlug());
        assertEquals("phim-bo", shown.get(3).getSlug());
        assertEquals(Integer.valueOf(200), viewModel.getLastErrorCode());
        assertNull(postedEvent());
    }

    @Test
    public void signInAndUpgradeAnswersShowNoServiceError() {
        for (int code : new int[] {401, 406, 426}) {
            handler.invoke(failure(http(code)));
            // postedEvent idles the looper, so an event posted late for any of these codes would
            // still be caught.
            assertNull("HTTP " + code, postedEvent());
        }
    }

    @Test
    public void otherFailuresShowServiceError() {
        handler.invoke(failure(http(500)));
        EventProperties event = postedEvent();
        assertEquals("ui/sub_menu/error", event.eventName);
        assertEquals("Service error", event.params.get("msg"));

        // Cleared so that the IOException case has to post its own event rather than pass on the
        // leftover one.
        viewModel.getEventLiveData().setValue(null);
        handler.invoke(failure(new IOException("offline")));
        // A non-HTTP failure such as a lost connection takes the same error path.
        assertEquals("ui/sub_menu/error", postedEvent().eventName);
    }
}
