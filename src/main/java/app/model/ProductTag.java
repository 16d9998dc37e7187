package app.model;

/**
 * Set as the tag of a product's cart, wish list and pull list buttons and read back on click.
 */
public class ProductTag {
    private final String productId;
    private final String parentId;
    private final String subscriptionId;

    public ProductTag(String productId, String parentId, String subscriptionId) {
        this.productId = productId;
        this.parentId = parentId;
        this.subscriptionId = subscriptionId;
    }

    public String getProductId() {
        return productId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getProductParent() {
        return parentId;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public String getSuId() {
        return subscriptionId;
    }
}
