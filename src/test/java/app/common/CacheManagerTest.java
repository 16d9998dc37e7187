/*
 * Unit tests of CacheManager, a static store of cart, wish list and pull list changes that
 * notifies listeners and lays recorded values over product JSON. Because its state is static, the
 * After method clears it and drops listeners so that tests do not affect each other. One test
 * checks how listeners are notified, including a staged change that waits for commit; the other
 * checks how recorded values override fields in a product object.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class CacheManagerTest {

    /**
     * Resets the static cache and listeners so state from one test never reaches the next.
     */
    @After
    public void forget() {
        CacheManager.clear();
        CacheManager.unregister();
    }

    @Test
    public void aListenerRegisteredTwiceHearsEachCartChangeOnce() {
        List<String> heard = new ArrayList<>();
        ProductListener screen = new ProductListener() {
            @Override
            public void updateCart(String productId, String quantity, String inCart) {
                heard.add(productId + ":" + quantity);
            }
        };
        // The same listener is added through both register and subscribe, yet one change must
        // reach it only once.
        CacheManager.register(screen);
        CacheManager.subscribe(screen);
        CacheManager.updateCart("1001", "3", "1");
        assertEquals(List.of("1001:3"), heard);

        // a pending change is heard only when committed
        CacheManager.storeCart("1002", "1", "1");
        assertEquals(1, heard.size());
        CacheManager.commit();
        assertEquals(List.of("1001:3", "1002:1"), heard);
    }

    @Test
    public void recordedStateIsLaidOverTheProductUntilCleared() throws Exception {
        // A product with nothing recorded gives null instead of a copy.
        assertNull(CacheManager.getCachedProduct(new JSONObject().put("pr_id", "1001"), null));

        CacheManager.updateCart("1001", "2", "1");
        CacheManager.updateWishList("1001", "1");
        CacheManager.updatePullList("77", "0");
        JSONObject p = CacheManager.getCachedProduct(
                new JSONObject().put("pr_id", " 1001 ").put("su_id", "77").put("sc_qty", "0"), null);
        assertEquals("2", p.getString("sc_qty"));
        assertEquals("1", p.getString("addedtowl"));
        // Each recorded value is keyed by its own id: the cart and wish list by pr_id, the pull
        // list by su_id.
        assertEquals("0", p.getString("issubscribe"));

        CacheManager.updatePullList("77", "2");
        assertEquals("77", CacheManager.getCachedProduct(new JSONObject().put("su_id", "77"), null).getString("issubscribe"));

        // After clear() the product has nothing laid over it again.
        CacheManager.clear();
        assertNull(CacheManager.getCachedProduct(new JSONObject().put("pr_id", "1001"), null));
    }
}
