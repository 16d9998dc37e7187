package base;

import data.Cart;

/**
 * A model that belongs to a cart.
 */
public abstract class BaseModel {
    protected final Cart cart;

    protected BaseModel(Cart cart) {
        this.cart = cart;
    }

    /** Null-safe equality. */
    protected static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
