/*
 * Computes a discount percent from two prices, truncated toward zero.
 */
package app.ui;

public class PercentCalculator {
    public int computeDiscountPercent(double regularPrice, double specialPrice) {
        return ((int)((1- (specialPrice/regularPrice))*100));
    }
}
