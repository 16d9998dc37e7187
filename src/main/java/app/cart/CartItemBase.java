/*
 * Abstract base for cart items whose six text fields come from subclasses; equality compares all
 * six fields in pairs while the hash uses only the name, so a change to either must keep equal
 * items hashing alike.
 */
package app.cart;

import data.Cart;
import items.CartItem;
import base.BaseModel;

public abstract class CartItemBase extends BaseModel implements CartItem {


    public CartItemBase(Cart cart) {
        super(cart);
    }

    @Override
    public abstract String getName();

    @Override
    public abstract String getDescription();

    @Override
    public abstract String getSubtitle();

    /**
     * Every subclass reports view type 15 unless it overrides this.
     */
    @Override
    public int getViewType() {
        return 15;
    }

    @Override
    public abstract String getCode();

    @Override
    public abstract String getDetail();

    @Override
    public abstract String getExtra();

    /**
     * Accepts any CartItem implementation, not only subclasses, and stops at the first field pair
     * that differs.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (!(other instanceof CartItem)) {
            return false;
        }

        CartItem that = (CartItem) other;
        return equal(this.getName(), that.getName()) &&
                equal(this.getDetail(), that.getDetail()) &&
                equal(this.getExtra(), that.getExtra()) &&
                equal(this.getSubtitle(), that.getSubtitle()) &&
                equal(this.getCode(), that.getCode()) &&
                equal(this.getDescription(), that.getDescription());
    }

    /**
     * Only the name is hashed, so getName must return non-null here or this call throws.
     */
    @Override
    public int hashCode() {
        return getName().hashCode();
    }
}
