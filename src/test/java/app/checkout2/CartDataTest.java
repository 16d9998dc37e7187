/*
 * Unit tests of CartData's static cart figures built from server JSON. The cart helper gives fixed
 * counts and totals with only the regular count changing, so each test can point to one input as
 * the cause of its result.
 */
package app.checkout2;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class CartDataTest {

    /**
     * Counts add up to the regular count + 1 + 0 + 1 + 0, and totals to 10.00 + 5.00 = 15.00.
     */
    private static JSONObject cart(String regularCount) throws Exception {
        return new JSONObject().put("regular_count", regularCount).put("previews_count", "1").put("gc_count", "0")
                .put("mystry_box_count", "1").put("account_balance_count", "0")
                .put("regular_total", "10.00").put("gc_total", "0").put("mystry_box_total", "5.00")
                .put("account_balance_total", "0").put("previews_total", "0");
    }

    @Test
    public void totalAddsItemsExtrasAndTaxes() throws Exception {
        JSONObject regularTax = new JSONObject().put("reg_tax", "0.80").put("reg_shipping_tax", "0.20");
        // 10.00 + 5.00 + 0.80 + 0.20 tax - 1.00 gives 15.00, and the count is 2 + 1 + 1 = 4.
        CartData.setCartData(cart("2"), regularTax, null, null, "-1.00", "0", "0", "0");
        assertEquals(15.00, CartData.getCartTotal(), 1e-9);
        assertEquals(4, CartData.getCartCount());

        // a tax object that lacks a key zeroes the whole total
        CartData.setCartData(cart("2"), new JSONObject().put("reg_tax", "0.80"), null, null, "0", "0", "0", "0");
        // Without reg_shipping_tax the total comes out as 0.00, not as 15.80.
        assertEquals(0.00, CartData.getCartTotal(), 1e-9);
    }

    @Test
    public void oneBadCountMakesTheWholeCountZero() throws Exception {
        // "2.0" is not a whole number, so the whole count reads 0 instead of 2.
        CartData.setCartData(cart("2.0"), null, null, null, "0", "0", "0", "0");
        assertEquals(0, CartData.getCartCount());
        // After clear() the total reads 0.00.
        CartData.clear();
        assertEquals(0.00, CartData.getCartTotal(), 1e-9);
    }
}
