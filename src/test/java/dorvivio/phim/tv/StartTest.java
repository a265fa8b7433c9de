package dorvivio.phim.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.Menu;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import app.billing.ScreenUtils;
import app.common2.BundleCache;
import dorvivio.phim.tv.ui.splash.SplashScreenActivity;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;
import stubs.billing.PlayBillingService;

/** The app from its launcher, against the backend stand-in: the home screen with the server's menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start(0);
        pointAppAt(backend);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    /**
     * AppConfig's settings, read by DorviVioApplication when Robolectric creates it: they replace the
     * defaults, so the Google server client id that the sign-in screens need comes with the host.
     */
    public static void pointAppAt(BackendServer server) {
        System.setProperty(DorviVioApplication.CONFIG_PROPERTY, "{\"API_BASE_URL\":\"" + server.baseUrl()
                + "\",\"GAME_SOCKET_URL\":\"" + server.quizUrl()
                + "\",\"GOOGLE_SERVER_ID\":\"local-google-server-id\"}");
    }

    /** The values the app's Remote Config fetches at start, as the console would set them (JSON). */
    public static void remoteConfig(String values) throws java.io.IOException {
        java.io.File file = java.io.File.createTempFile("remote-config", ".json");
        java.nio.file.Files.writeString(file.toPath(), values);
        System.setProperty("stubs.remoteconfig.url", file.toURI().toString());
    }

    /** The config outlives a test class in the JVM: without a source the fetch is empty, so its values go. */
    public static void clearRemoteConfig() throws InterruptedException {
        System.clearProperty("stubs.remoteconfig.url");
        com.google.android.gms.tasks.Task<Void> fetch = FirebaseRemoteConfig.getInstance().fetch(0);
        while (!fetch.isComplete()) Thread.sleep(10);
        FirebaseRemoteConfig.getInstance().activate();
    }

    /**
     * Runs the main looper (and its clock) until the condition holds; HTTP runs on OkHttp's threads.
     * Gives up after 30 s of the looper's clock, and no sooner than 15 s of real time (a loaded machine).
     */
    public static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + Duration.ofSeconds(15).toNanos();
        for (int i = 0; (i < 300 || System.nanoTime() < deadline) && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The ExoPlayer that [player] finds plays [link] (the stand-in's stream): ready and playing. */
    public static void assertPlays(java.util.function.Supplier<com.google.android.exoplayer2.Player> player, String link) throws InterruptedException {
        idleUntil(() -> player.get() != null && player.get().getCurrentMediaItem() != null
                && link.equals(player.get().getCurrentMediaItem().playbackProperties.uri.toString())
                && player.get().isPlaying());
        com.google.android.exoplayer2.Player playing = player.get();
        assertNotNull("the player view has a player", playing);
        assertEquals(link, playing.getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals(com.google.android.exoplayer2.Player.STATE_READY, playing.getPlaybackState());
        assertTrue("playing", playing.isPlaying());
    }

    /**
     * Shows the activity's window as the window manager would (Robolectric leaves the app window's
     * visibility at GONE, so view animations such as the splash logo would not run).
     */
    public static void showWindow(Activity activity) {
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(),
                "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main activity of the last launch; {@link #close()} ends it. */
    private static ActivityController<DorviVioActivity> main;

    /**
     * Ends the main activity of the last launch (its subscriptions to the app-wide event relay
     * among them), so that a later launch in the same test class is the only one that reacts.
     */
    public static void close() {
        if (main != null) main.pause().stop().destroy();
        main = null;
    }

    /**
     * Launches the launcher intent, hands over to the activity the splash starts, waits for its
     * menu. The user has seen the first-launch onboarding already (OnboardingTest covers that screen).
     */
    public static DorviVioActivity launch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // A launch is a new process: the app's rapid-click guard (ScreenUtils.lastClickTime, a static
        // the JVM keeps from an earlier test, whose clock Robolectric has since reset) starts at 0.
        ReflectionHelpers.setStaticField(ScreenUtils.class, "lastClickTime", 0L);
        // So do the screens' saved states (BundleCache, a process-wide map; the short-video tab keeps its place there).
        BundleCache.INSTANCE.getBundles().clear();
        app.getSharedPreferences("dorvivio.phim.tv", Context.MODE_PRIVATE).edit()
                .putBoolean("pref_first_launch", false).commit();
        installPlayStore(app);
        Intent launcher = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashScreenActivity.class.getName());
        showWindow(Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get());
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull("the splash starts the main activity", next[0]);
        main = Robolectric.buildActivity(DorviVioActivity.class, next[0]).setup();
        DorviVioActivity activity = main.get();
        showWindow(activity);
        idleUntil(() -> activity.getNavView().getMenu().size() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The user leaves the app of the last launch (home button) and brings it back to the front. */
    public static void leaveAndReturn() {
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        main.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The user turns the device of the last launch ([qualifiers] such as "+land"): its main activity gets
     * the new configuration, and is recreated unless the manifest declares the change. Returns the activity shown then.
     */
    public static DorviVioActivity turn(String qualifiers) {
        Activity before = main.get();
        RuntimeEnvironment.setQualifiers(qualifiers);
        main.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        if (main.get() != before) showWindow(main.visible().get()); // a recreated activity's window, shown as Android shows it
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    /** The device's Play Store, whose billing service Play Billing's BillingClient finds and binds. */
    public static PlayBillingService playStore;

    public static void installPlayStore(Application app) {
        ComponentName service = new ComponentName(PlayBillingService.PACKAGE, "com.android.vending.billing.InAppBillingService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(PlayBillingService.ACTION));
        playStore = new PlayBillingService(app);
        Intent bind = new Intent(PlayBillingService.ACTION).setPackage(PlayBillingService.PACKAGE).setComponent(service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, playStore);
    }

    /** The screen the navigation host shows now. */
    public static Fragment currentScreen(DorviVioActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * The user signed in on an earlier run (call before {@link #launch()}): the session the app stored
     * then (AppPreferences), from the stand-in's POST backend/user/v2/login. Returns the access token.
     */
    public static String signIn(BackendServer server, String phone, String password) throws Exception {
        HttpResponse<String> res = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                        URI.create(server.baseUrl() + "backend/user/v2/login"))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"username\":\"" + phone + "\",\"password\":\"" + password + "\"}"))
                .build(), HttpResponse.BodyHandlers.ofString());
        JsonObject session = JsonParser.parseString(res.body()).getAsJsonObject().getAsJsonObject("result");
        String token = session.get("access_token").getAsString();
        RuntimeEnvironment.getApplication().getSharedPreferences("dorvivio.phim.tv", Context.MODE_PRIVATE).edit()
                .putString("pref_access_token", token)
                .putString("pref_refresh_token", session.get("refresh_token").getAsString())
                .putString("pref_user_id", session.getAsJsonObject("profile").get("id").getAsString())
                .putBoolean("pref_user_is_logined", true)
                .commit();
        return token;
    }

    /** Ends the launched main activity, so that it no longer reacts to the app-wide events of later tests. */
    @After
    public void closeLaunch() {
        close();
    }

    @Test
    public void opensOnHomeWithTheServersMenu() throws Exception {
        DorviVioActivity activity = launch();
        BottomNavigationView navView = activity.getNavView();
        Menu menu = navView.getMenu();
        assertTrue("bottom menu from GET backend/cm/v5/menu", menu.size() > 0);
        assertEquals("Trang chu", menu.getItem(0).getTitle().toString());
        assertEquals("Truyen hinh", menu.getItem(1).getTitle().toString());
        assertEquals(R.id.homeFragment, navView.getSelectedItemId());
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        assertEquals(R.id.homeFragment, host.getNavController().getCurrentDestination().getId());
    }
}
