/*
 * Parses pre-order JSON with Gson into PreOrderResp and checks what toPreOrder gives back:
 * snake_case server keys are read, the price is divided by 100, and keys that are absent become 0
 * or an empty string.
 */
package dorvivio.phim.tv.shared.models.billing;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreOrderRespTest {
    @Test
    public void readsTheServerKeysAndScalesThePriceDownBy100() {
        // A price of 9950 comes out as 99, not 100, so the division by 100 truncates rather than
        // rounds.
        String json = "{\"allow\":1,\"until\":1700000000,\"android_product_id\":\"tvod_1\","
                + "\"price\":9950,\"price_msg\":\"99.000 đ\",\"started_at\":1690000000}";
        PreOrder preOrder = new Gson().fromJson(json, PreOrderResp.class).toPreOrder();

        assertEquals(1, preOrder.getAllow());
        assertEquals(1700000000L, preOrder.getUntil());
        assertEquals("tvod_1", preOrder.getAndroidProductId());
        assertEquals(99L, preOrder.getPrice());
        assertEquals("99.000 đ", preOrder.getPriceMsg());
        assertEquals(1690000000L, preOrder.getStartedAt());
    }

    @Test
    public void missingKeysFallBackToZeroAndEmpty() {
        // priceMsg is camelCase rather than the price_msg key, so it is not read and the message
        // stays "".
        PreOrder preOrder = new Gson().fromJson("{\"priceMsg\":\"ignored\"}", PreOrderResp.class).toPreOrder();

        assertEquals(0, preOrder.getAllow());
        assertEquals(0L, preOrder.getPrice());
        assertEquals("", preOrder.getPriceMsg());
        assertEquals("", preOrder.getIosProductId());
    }
}
