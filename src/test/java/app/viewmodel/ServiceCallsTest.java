package app.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.ApiResponse;
import launch.AppHarness;
import store.server.StoreServer;
import viewmodel.ProcessViewModel;

/** The app's ViewModels, through their wrappers and Retrofit, against the store replacement on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCallsTest {

    @Before
    public void start() {
        AppHarness.startServer();
    }

    @After
    public void stop() {
        StoreServer.stop();
    }

    static ApiResponse await(LiveData<ApiResponse> call) throws InterruptedException {
        AppHarness.idleUntil(() -> call.getValue() != null, 10_000);
        return call.getValue();
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        ProcessViewModel vm = new ProcessViewModel();
        ApiResponse ok = await(vm.login("alice@example.com", "alice123"));
        assertEquals("0", ok.getStatus());
        assertEquals("1001", ok.getData().getJSONObject("shDetail").getString("sh_id"));
        ApiResponse wrong = await(vm.login("alice@example.com", "nope"));
        assertNotEquals("0", wrong.getStatus());
        assertEquals("0", wrong.getData().getJSONObject("shDetail").getString("sh_id"));
    }

    @Test
    public void cartQuantityChangeGivesNewTotals() throws Exception {
        EventViewModel cart = new EventViewModel();
        JSONObject added = await(cart.saveCart("1002", "1001", "1")).getData().getJSONArray("cartList").getJSONObject(0);
        assertEquals("3.99", added.getString("cart_total"));
        JSONObject changed = await(cart.updateCartQuantity("1002", "1001", "3")).getData().getJSONArray("cartList").getJSONObject(0);
        assertEquals("11.97", changed.getString("cart_total"));
        JSONArray lines = await(new ComicViewModel().getCart("1002", "0", "0", "0", "0")).getData().getJSONArray("regularList");
        assertEquals(1, lines.length());
        assertEquals("3", lines.getJSONObject(0).getString("sc_qty"));
    }

    @Test
    public void searchFiltersAndSorts() throws Exception {
        ApiResponse r = await(new CategoryViewModel().search("0", "star", "20", "1", "2", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""));
        JSONArray found = r.getData().getJSONArray("productList");
        assertTrue(found.length() > 0);
        for (int i = 0; i < found.length(); i++) {
            JSONObject p = found.getJSONObject(i);
            assertEquals("2", p.getString("cg_id"));
            assertTrue(p.toString(), (p.getString("pr_ttle") + p.getString("pr_sdesc")).toLowerCase().contains("star"));
        }
    }
}
