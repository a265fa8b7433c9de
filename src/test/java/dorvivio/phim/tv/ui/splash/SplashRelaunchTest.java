package dorvivio.phim.tv.ui.splash;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.StartTest;
import stubs.backend.BackendServer;

/** A launcher relaunch while the app's task lives: the new splash is not the task's root and finishes. */
@RunWith(RobolectricTestRunner.class)
public class SplashRelaunchTest {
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

    /** Ends the launched main activity, so that it no longer reacts to the app-wide events of later tests. */
    @After
    public void closeLaunch() {
        StartTest.close();
    }

    @Test
    public void aRelaunchFromTheLauncherFinishesTheDuplicateSplash() throws Exception {
        StartTest.launch();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashScreenActivity.class.getName());
        ActivityController<SplashScreenActivity> relaunch =
                Robolectric.buildActivity(SplashScreenActivity.class, launcher);
        shadowOf(relaunch.get()).setIsTaskRoot(false); // the running task's root is the first splash's task

        relaunch.create();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(relaunch.get().isFinishing());
        assertNull("no second main activity", shadowOf(app).getNextStartedActivity());
    }
}
