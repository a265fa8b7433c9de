package featureflags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Which provider decides a flag: the remote one (priority 1) where it supports it, else the local one. */
@RunWith(RobolectricTestRunner.class)
public class FeatureFlagsTest {

    @After
    public void clearProviders() {
        FeatureFlagsKt.getProviders().clear();
        System.clearProperty("stubs.remoteconfig.url");
    }

    @Test
    public void remoteValueWinsWhereRemoteSupportsTheFlagLocalDecidesTheRest() throws Exception {
        File values = File.createTempFile("remote-config", ".json");
        Files.writeString(values.toPath(), "{\"feature_bind_account\":false,\"feature_auth_biometric\":false}");
        System.setProperty("stubs.remoteconfig.url", values.toURI().toString());
        FeatureFlagsKt.getProviders().add(new LocalFeatureProvider());
        FeatureFlagsKt.getProviders().add(new RemoteFeatureFlagProvider(true));

        FeatureFlagsKt.refreshProviders();
        // the fetch runs on the config's executor; its completion listener activates on the main looper
        long deadline = System.currentTimeMillis() + 5000;
        while (FirebaseRemoteConfig.getInstance().getString("feature_bind_account").isEmpty()
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("false", FirebaseRemoteConfig.getInstance().getString("feature_bind_account"));
        // the local provider says true; the remote one (priority 1) decides
        assertFalse(FeatureFlagsKt.isFeatureEnabled(FeatureFlag.BIND_ACCOUNT));
        // the remote provider does not support biometrics: the local provider's true stands
        assertTrue(FeatureFlagsKt.isFeatureEnabled(FeatureFlag.AUTH_BIOMETRIC));
    }

    @Test
    public void withoutProvidersTheFlagsDefaultValueIsUsed() {
        // the Application registers its providers when Robolectric creates it
        FeatureFlagsKt.getProviders().clear();
        assertEquals(FeatureFlag.LIVESTREAM_HANDLE_END_PLAYER.getDefaultValue(),
                FeatureFlagsKt.isFeatureEnabled(FeatureFlag.LIVESTREAM_HANDLE_END_PLAYER));
    }
}
