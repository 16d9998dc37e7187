package model;

/**
 * One cart quantity spinner entry for a product; the label is shown (toString, for ArrayAdapter).
 */
public class QuantityOption {
    private final String productId;
    private final String quantity;
    private final String label;

    public QuantityOption(String productId, String quantity, String label) {
        this.productId = productId;
        this.quantity = quantity;
        this.label = label;
    }

    public String getProductId() {
        return productId;
    }

    public String getQuantity() {
        return quantity;
    }

    @Override
    public String toString() {
        return label;
    }
}
