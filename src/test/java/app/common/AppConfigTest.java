/*
 * Checks the AppConfig singleton. Initializing with null loads a default set in which
 * QNET_OPERATOR_ID reads "7". A supplied JSON object replaces that set entirely, so any key it
 * lacks, defaults included, reads as an empty string rather than null.
 */
package app.common;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    @Test
    public void nullConfigFallsBackToDefaultsAndMissingKeysReadEmpty() throws Exception {
        AppConfig.INSTANCE.initialize(null);
        assertEquals("7", AppConfig.INSTANCE.get("QNET_OPERATOR_ID"));
        assertEquals("", AppConfig.INSTANCE.get("API_ENV"));

        AppConfig.INSTANCE.initialize(new JSONObject("{\"ENV\":\"dev\"}"));
        assertEquals("dev", AppConfig.INSTANCE.get("ENV"));
        assertEquals("", AppConfig.INSTANCE.get("QNET_OPERATOR_ID"));
    }
}
