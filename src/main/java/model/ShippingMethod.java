/*
 * Immutable holder for one shipping method's id, description and cost, all kept as the given
 * strings. Nothing here parses the cost.
 */
package model;

/**
 * A shipping method, set as the tag of its radio button.
 */
public class ShippingMethod {
    private final String methodId;
    private final String methodDesc;
    private final String methodCost;

    /**
     * Stores the values exactly as passed, null included.
     */
    public ShippingMethod(String methodId, String methodDesc, String methodCost) {
        this.methodId = methodId;
        this.methodDesc = methodDesc;
        this.methodCost = methodCost;
    }

    public String getMethodId() {
        return methodId;
    }

    public String getMethodDesc() {
        return methodDesc;
    }

    public String getMethodCost() {
        return methodCost;
    }
}
