package app.common;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * In-memory state of the products the shopper changed (cart quantity, wish list flag, pull list
 * quantity) and the product screens (ProductListener) that show them.
 *
 * - The update/put/notify/store calls record a change. The update, put and notify ones pass it
 *   at once to every listener; the store ones keep it pending until commit()/save().
 * - notifyListeners() and its other names tell every listener to redraw (refresh, redisplay);
 *   notifyReload() and refresh() also make them reload (onReload).
 * - clear() (and invalidate/reset/init) forgets the recorded state; clearPending() only the
 *   pending changes; unregister() forgets the listeners. A listener whose fragment has been
 *   destroyed is dropped.
 * - getCachedProduct() gives the product with the recorded state laid over it, or null when
 *   nothing is recorded for it.
 */
public final class CacheManager {
    private static final ArrayList<ProductListener> listeners = new ArrayList<>();
    // product id -> {quantity in cart, in-cart flag}
    private static final HashMap<String, String[]> cart = new HashMap<>();
    // product id -> added-to-wish-list flag
    private static final HashMap<String, String> wishList = new HashMap<>();
    // subscription id -> pull list quantity
    private static final HashMap<String, String> pullList = new HashMap<>();
    private static final HashMap<String, String[]> pendingCart = new HashMap<>();
    private static final HashMap<String, String> pendingWishList = new HashMap<>();

    private CacheManager() {
    }

    /* listeners */

    public static void register(ProductListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void registerListener(ProductListener listener) {
        register(listener);
    }

    public static void addListener(ProductListener listener) {
        register(listener);
    }

    public static void subscribe(ProductListener listener) {
        register(listener);
    }

    public static void attach(ProductListener listener) {
        register(listener);
    }

    public static void unregister() {
        listeners.clear();
    }

    /* cart */

    public static void updateCart(String productId, String quantity, String inCart) {
        cart.put(productId, new String[]{quantity, inCart});
        for (ProductListener listener : liveListeners()) {
            try {
                listener.updateCart(productId, quantity, inCart);
                listener.onCartChanged(productId, quantity, inCart);
                listener.onItemAction(productId, quantity, inCart);
            } catch (Exception e) {
                System.out.println("Store: CacheManager --> updateCart: " + e.getMessage());
            }
        }
    }

    public static void putCart(String productId, String quantity, String inCart) {
        updateCart(productId, quantity, inCart);
    }

    public static void notifyCart(String productId, String quantity, String inCart) {
        updateCart(productId, quantity, inCart);
    }

    public static void updateCartStatus(String productId, String quantity, String inCart) {
        updateCart(productId, quantity, inCart);
    }

    public static void storeCart(String productId, String quantity, String inCart) {
        pendingCart.put(productId, new String[]{quantity, inCart});
    }

    /* wish list */

    public static void updateWishList(String productId, String flag) {
        wishList.put(productId, flag);
        for (ProductListener listener : liveListeners()) {
            try {
                listener.updateWishList(productId, flag);
                listener.updateWishlist(productId, flag);
                listener.onWishListChanged(productId, flag);
                listener.onCartUpdated(productId, flag);
            } catch (Exception e) {
                System.out.println("Store: CacheManager --> updateWishList: " + e.getMessage());
            }
        }
    }

    public static void putWishList(String productId, String flag) {
        updateWishList(productId, flag);
    }

    public static void notifyWishList(String productId, String flag) {
        updateWishList(productId, flag);
    }

    public static void updateWishListStatus(String productId, String flag) {
        updateWishList(productId, flag);
    }

    public static void storeWishList(String productId, String flag) {
        pendingWishList.put(productId, flag);
    }

    /* pull list */

    public static void updatePullList(String subscriptionId, String quantity) {
        pullList.put(subscriptionId, quantity);
        for (ProductListener listener : liveListeners()) {
            try {
                listener.updateSubscription(subscriptionId, quantity);
                listener.updateSubscribe(subscriptionId, quantity);
                listener.onSubscriptionChanged(subscriptionId, quantity);
                listener.onDetailEvent(subscriptionId, quantity);
                listener.updateSubscribedQty(subscriptionId, quantity);
            } catch (Exception e) {
                System.out.println("Store: CacheManager --> updatePullList: " + e.getMessage());
            }
        }
    }

    public static void updateSubscription(String subscriptionId, String quantity) {
        updatePullList(subscriptionId, quantity);
    }

    public static void putSubscription(String subscriptionId, String quantity) {
        updatePullList(subscriptionId, quantity);
    }

    public static void notifySubscription(String subscriptionId, String quantity) {
        updatePullList(subscriptionId, quantity);
    }

    public static void updatePullListStatus(String subscriptionId, String quantity) {
        updatePullList(subscriptionId, quantity);
    }

    public static void updateQty(String subscriptionId, String quantity) {
        updatePullList(subscriptionId, quantity);
    }

    /* redraw and reload */

    public static void notifyListeners() {
        for (ProductListener listener : liveListeners()) {
            try {
                listener.refresh();
                listener.redisplay();
            } catch (Exception e) {
                System.out.println("Store: CacheManager --> notifyListeners: " + e.getMessage());
            }
        }
    }

    public static void update() {
        notifyListeners();
    }

    public static void restore() {
        notifyListeners();
    }

    /**
     * Passes the pending changes on as recorded state, then lets the listeners redraw.
     */
    public static void commit() {
        HashMap<String, String[]> carts = new HashMap<>(pendingCart);
        HashMap<String, String> wishes = new HashMap<>(pendingWishList);
        clearPending();
        for (String productId : carts.keySet()) {
            updateCart(productId, carts.get(productId)[0], carts.get(productId)[1]);
        }
        for (String productId : wishes.keySet()) {
            updateWishList(productId, wishes.get(productId));
        }
        notifyListeners();
    }

    public static void save() {
        commit();
    }

    public static void notifyReload() {
        notifyListeners();
        for (ProductListener listener : liveListeners()) {
            try {
                listener.onReload();
            } catch (Exception e) {
                System.out.println("Store: CacheManager --> notifyReload: " + e.getMessage());
            }
        }
    }

    public static void refresh() {
        notifyReload();
    }

    /* forgetting */

    public static void clear() {
        cart.clear();
        wishList.clear();
        pullList.clear();
        clearPending();
    }

    public static void invalidate() {
        clear();
    }

    public static void reset() {
        clear();
    }

    public static void init() {
        clear();
    }

    public static void clearPending() {
        pendingCart.clear();
        pendingWishList.clear();
    }

    /**
     * The product with the recorded cart, wish list and pull list state laid over it, or null
     * when nothing is recorded for it.
     */
    public static JSONObject getCachedProduct(JSONObject product, ProductListener listener) {
        boolean found = false;
        try {
            String productId = product.optString("pr_id").trim();
            String subscriptionId = product.optString("su_id").trim();
            if (cart.containsKey(productId)) {
                product.put("sc_qty", cart.get(productId)[0]);
                product.put("in_cart", cart.get(productId)[1]);
                found = true;
            }
            if (wishList.containsKey(productId)) {
                product.put("addedtowl", wishList.get(productId));
                found = true;
            }
            if (!subscriptionId.isEmpty() && pullList.containsKey(subscriptionId)) {
                product.put("issubscribe", pullList.get(subscriptionId).trim().equals("0") ? "0" : subscriptionId);
                found = true;
            }
        } catch (Exception e) {
            System.out.println("Store: CacheManager --> getCachedProduct: " + e.getMessage());
        }
        return found ? product : null;
    }

    // The registered listeners, without those whose fragment has been destroyed.
    private static ArrayList<ProductListener> liveListeners() {
        for (ProductListener listener : new ArrayList<>(listeners)) {
            if (listener instanceof Fragment
                    && ((Fragment) listener).getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                listeners.remove(listener);
            }
        }
        return new ArrayList<>(listeners);
    }
}
