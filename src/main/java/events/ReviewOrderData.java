package events;

import app.checkout.CheckoutReviewFragment;
import app.events.EventBus;

/**
 * Tells the checkout review page that the cart changed, so that it loads its order summary again.
 */
public class ReviewOrderData {

    public static void update() {
        if (EventBus.currentFragment instanceof CheckoutReviewFragment) {
            ((CheckoutReviewFragment) EventBus.currentFragment).updateOrderSummary();
        }
    }
}
