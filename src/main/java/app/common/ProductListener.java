package app.common;

/**
 * The product screens that CacheManager tells about a product's new cart, wish list or pull list
 * state, and when to redraw or reload. Each screen overrides only the callbacks it needs.
 * onRefresh and onRefreshDone come from BackPressListener for the screens that implement both.
 */
public interface ProductListener {
    // cart: product id, quantity in cart, in-cart flag
    default void updateCart(String productId, String quantity, String inCart) {
    }

    default void onCartChanged(String productId, String quantity, String inCart) {
    }

    default void onItemAction(String productId, String quantity, String inCart) {
    }

    default void onUpdate(String elementId, String elementValue, String token) {
    }

    // wish list: product id, added flag
    default void updateWishList(String productId, String flag) {
    }

    default void updateWishlist(String productId, String flag) {
    }

    default void onWishListChanged(String productId, String flag) {
    }

    default void onCartUpdated(String productId, String flag) {
    }

    // pull list: subscription id, quantity ("0" = not subscribed)
    default void updateSubscription(String subscriptionId, String quantity) {
    }

    default void updateSubscribe(String subscriptionId, String quantity) {
    }

    default void onSubscriptionChanged(String subscriptionId, String quantity) {
    }

    default void onSubscriptionChanged(String subscriptionId, String title, String imageUrl) {
    }

    default void onDetailEvent(String subscriptionId, String quantity) {
    }

    default void updateSubscribedQty(String subscriptionId, String quantity) {
    }

    default void onSubscriptionRemoved(String subscriptionId, String detailId) {
    }

    // redraw from the product JSON, or load it again
    default void refresh() {
    }

    default void redisplay() {
    }

    default void onReload() {
    }

    default void onReset() {
    }

    default void onResponse(String token, String response) {
    }

    default void onMessage(String status, String message) {
    }
}
