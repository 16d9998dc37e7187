/*
 * Checks equality and hash codes of CartItemBase through a throwaway subclass.
 */
package app.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import data.Cart;

public class CartItemBaseTest {

    /**
     * Builds an item whose getters return fixed texts; only name and code vary, so a test can
     * change one text at a time.
     */
    private static CartItemBase item(final String name, final String code) {
        return new CartItemBase(new Cart()) {
            @Override public String getName() { return name; }
            @Override public String getDescription() { return "d"; }
            @Override public String getSubtitle() { return null; }
            @Override public String getCode() { return code; }
            @Override public String getDetail() { return "x"; }
            @Override public String getExtra() { return "e"; }
        };
    }

    @Test
    public void itemsAreEqualByTheirTexts() {
        assertEquals(item("Comic", "A1"), item("Comic", "A1"));
        assertEquals(item("Comic", "A1").hashCode(), item("Comic", "A1").hashCode());
        // A different code alone makes two items unequal.
        assertNotEquals(item("Comic", "A1"), item("Comic", "B2"));
    }
}
