/*
 * Holds the current checkout cart as static state shared by the whole process: one cart JSON
 * object, three tax JSON objects for the regular, previews and mystery box groups, and four extra
 * amounts kept as numeric strings. setCartData, or either of its two alias names, replaces all of
 * it at once, and clear resets it. The numeric getters then parse numbers out of the stored
 * strings each time they are called. Every numeric getter catches any exception, so a null object,
 * an absent key or unparsable text makes it print a line and return 0.
 */
package app.checkout2;

import org.json.JSONObject;

public class CartData {

    /**
     * Cart counts and totals, read by key. Each value is fetched with getString and then parsed,
     * so each one must be text that the number parser accepts.
     */
    static JSONObject cartJson;
    /**
     * Per-group tax objects. Each one carries a tax key and a shipping tax key, prefixed reg_,
     * pre_ or mb_. A null object means that group adds no tax.
     */
    static JSONObject regularTaxJson;
    static JSONObject previewsTaxJson;
    static JSONObject mysteryBoxTaxJson;

    /**
     * Extra amounts held as numeric strings. getCartTotal adds all four with whatever sign they
     * carry, and a null here makes that method return 0.
     */
    static String discountTotal = "0";
    static String handlingTotal = "0";
    static String insuranceTotal = "0";
    static String couponTotal = "0";

    /**
     * Resets to the same state as a freshly loaded class: no cart, no taxes and all four extra
     * amounts at zero. After this every numeric getter returns 0.
     */
    public static void clear() {
        cartJson = null;
        regularTaxJson = null;
        previewsTaxJson = null;
        mysteryBoxTaxJson = null;

        discountTotal = "0";
        handlingTotal = "0";
        insuranceTotal = "0";
        couponTotal = "0";
    }

    /**
     * Returns account_balance_count as an int. Text with a decimal point, such as "1.0", fails
     * Integer.valueOf and yields 0.
     */
    public static int getAccountBalanceCount() {

        int accountBalanceCount = 0;
        try {
            if (cartJson != null) {
                String ab = cartJson.getString("account_balance_count");
                accountBalanceCount = Integer.valueOf(ab);
            }

        } catch (Exception e) {
            System.out.println("Northgate Books:CheckoutPanel --> returnABCount --> Exception:" + e.getMessage());

        }
        return accountBalanceCount;


    }

    /**
     * Reads account_balance_total as a double. It returns 0.00 when no cart is set or when the
     * entry is absent or cannot be parsed.
     */
    public static double getAccountBalanceTotal() {
        double accountBalanceTotal = 0.00;
        try {

            if (cartJson != null) {
                String subTotalStg = cartJson.getString("account_balance_total");
                accountBalanceTotal = Double.valueOf(subTotalStg);
            }


        } catch (Exception e) {
            System.out.println("Northgate Books:CheckoutPanel --> returnABSubTotal --> Exception:" + e.getMessage());

        }
        return accountBalanceTotal;

    }

    /**
     * Sums the five per-group item counts. If any one of them is absent or unparsable, the whole
     * result is 0 rather than a partial sum. Example: regular 2, previews 1, gc 0, mystry_box 1
     * and account balance 1 give 5.
     */
    public static int getCartCount() {

        int currentCartCount = 0;
        try {

            if (cartJson != null) {
                String regularCount = cartJson.getString("regular_count");
                String previewsCount = cartJson.getString("previews_count");
                String gcCount = cartJson.getString("gc_count");
                String mbCount = cartJson.getString("mystry_box_count");
                String abCount = cartJson.getString("account_balance_count");

                int notABCount = Integer.valueOf(regularCount) + Integer.valueOf(previewsCount) + Integer.valueOf(gcCount) + Integer.valueOf(mbCount);

                currentCartCount = Integer.valueOf(abCount) + notABCount;
            }


        } catch (Exception e) {
            System.out.println("Northgate Books:CommonCheckoutMethods --> returnCartCount --> Exception:" + e.getMessage());
        }
        return currentCartCount;

    }

    /**
     * Works like getCartCount but over the quantity keys; the regular and previews keys end in
     * total_qty, while the other three end in _qty. One bad entry makes the whole result 0.
     */
    public static int getCartQuantity() {

        int currentCartCount = 0;
        try {

            if (cartJson != null) {
                String regularQty = cartJson.getString("regular_total_qty");
                String previewsQty = cartJson.getString("previews_total_qty");
                String gcQty = cartJson.getString("gc_qty");
                String mbQty = cartJson.getString("mystry_box_qty");
                String abQty = cartJson.getString("account_balance_qty");

                int notABQty = Integer.valueOf(regularQty) + Integer.valueOf(previewsQty) + Integer.valueOf(gcQty) + Integer.valueOf(mbQty);
                currentCartCount = Integer.valueOf(abQty) + notABQty;
            }


        } catch (Exception e) {
            System.out.println("Northgate Books:CommonCheckoutMethods --> returnCartCount --> Exception:" + e.getMessage());

        }
        return currentCartCount;
    }

    /**
     * Returns the stored object itself rather than a copy, so changes made through it show up in
     * every getter.
     */
    public static JSONObject getCartJson() {
        return cartJson;
    }

    /**
     * Gift card count taken from gc_count. It returns 0 without a cart or when the entry cannot be
     * parsed.
     */
    public static int getGiftCardCount() {

        int gifCardCount = 0;
        try {

            if (cartJson != null) {
                String gcCount = cartJson.getString("gc_count");

                gifCardCount = Integer.valueOf(gcCount);
            }


        } catch (Exception e) {
            System.out.println("Northgate Books:CheckoutPanel --> returnPreviewsCount --> Exception:" + e.getMessage());
        }
        return gifCardCount;
    }

    /**
     * Grand total: the five group subtotals, then the four extra amounts, then the tax and
     * shipping tax of each tax group that is set. Example: regular_total 10.00 with the other
     * subtotals 0, handling 2.50 with the other extras 0, reg_tax 0.80 and reg_shipping_tax 0.20,
     * and the other tax groups null, gives 13.50 before floating-point error.
     */
    public static double getCartTotal() {
        double cartTotal = 0.00;
        try {

            double total;
            if (cartJson != null) {
                String regularTotal = cartJson.getString("regular_total");
                String gcTotal = cartJson.getString("gc_total");
                String mbTotal = cartJson.getString("mystry_box_total");
                String abTotal = cartJson.getString("account_balance_total");
                String previewsTotal = cartJson.getString("previews_total");
                total = Double.valueOf(regularTotal) + Double.valueOf(gcTotal) + Double.valueOf(mbTotal) + Double.valueOf(abTotal) + Double.valueOf(previewsTotal);
            } else {
                // Without a cart the total still takes in the extra amounts and the taxes, so it
                // can be nonzero.
                total = 0.00;
            }

            // Each amount is added as given, so a reduction lowers the total only when its string
            // is negative.
            total += Double.valueOf(discountTotal);
            total += Double.valueOf(handlingTotal);
            total += Double.valueOf(insuranceTotal);
            total += Double.valueOf(couponTotal);

            // Each tax group is optional and a null object is skipped. A set object that lacks
            // either key sends the whole method to the catch block.
            if (regularTaxJson != null) {
                String regularTax = regularTaxJson.getString("reg_tax");
                String regShippingTax = regularTaxJson.getString("reg_shipping_tax");

                total = total + Double.valueOf(regularTax) + Double.valueOf(regShippingTax);
            }

            if (mysteryBoxTaxJson != null) {
                String mbTax = mysteryBoxTaxJson.getString("mb_tax");
                String mbShippingTax = mysteryBoxTaxJson.getString("mb_shipping_tax");
                total = total + Double.valueOf(mbTax) + Double.valueOf(mbShippingTax);
            }

            if (previewsTaxJson != null) {
                String previewsTax = previewsTaxJson.getString("pre_tax");
                String previewsShippingTax = previewsTaxJson.getString("pre_shipping_tax");
                total = total + Double.valueOf(previewsTax) + Double.valueOf(previewsShippingTax);
            }

            // Assigned only after every step succeeds, so any failure returns 0.00 and discards
            // whatever had already been summed.
            cartTotal = total;


        } catch (Exception e) {
            System.out.println("Northgate Books:CheckoutPanel --> returnRegularCount --> Exception:" + e.getMessage());
        }
        return cartTotal;

    }

    /**
     * Shipping tax of the mystery box group. It returns 0.00 when that group's tax object is null.
     */
    public static double getMysteryBoxShippingTax() {
        double mysteryBoxShippingTax = 0.00;
        try {

            if (mysteryBoxTaxJson != null) {
                String mbTaxStg = mysteryBoxTaxJson.getString("mb_shipping_tax");
                mysteryBoxShippingTax = mysteryBoxShippingTax + Double.valueOf(mbTaxStg);

            }

        } catch (Exception e) {
            System.out.println("Northgate Books:CheckoutPanel --> returnRegularCount --> Exception:" + e.getMessage());

        }
        return mysteryBoxShippingTax;
    }

    /**
     * Mystery box subtotal, read from the cart object under mystry_box_total rather than from the
     * tax object.
     */
    public static double getMysteryBoxSubtotal() {
        double mysteryBoxSubtotal = 0.00;
        try {

            if (cartJson != null) {
                String mbTotalStg = cartJson.getString("mystry_box_total");
                mysteryBoxSubtotal = Double.valueOf(mbTotalStg);


            }

        } catch (Exception e) {
            System.out.println("Northgate Books:CheckoutPanel --> returnMBSubTotal --> Exception:" + e.getMessage());

        }


        return mysteryBoxSubtotal;


    }

    /**
     * Tax on mystery box items from mb_tax. Shipping tax is not included here;
     * getMysteryBoxShippingTax reads it.
     */
    public static double getMysteryBoxTax() {
        double mysteryBoxTax = 0.00;

        try {

            if (mysteryBoxTaxJson != null) {
                String mbTaxStg = mysteryBoxTaxJson.getString("mb_tax");
                mysteryBoxTax = mysteryBoxTax + Double.valueOf(mbTaxStg);

            }

        } catch (Exception e) {
            System.out.println("Northgate Books:CheckoutPanel --> returnRegularCount --> Exception:" + e.getMessage());

        }
        return mysteryBoxTax;
    }

    public static JSONObject getMysteryBoxTaxJson() {
        return mysteryBoxTaxJson;
    }

    /**
     * Count of mystery box entries from mystry_box_count, or 0 on any failure.
     */
    public static int getMysteryBoxCount() {

        int mbCount = 0;
        try {

            if (cartJson != null) {
                String mbCountStg = cartJson.getString("mystry_box_count");
                mbCount = Integer.valueOf(mbCountStg);
            }


        } catch (Exception e) {
            System.out.println("Northgate Books:CheckoutPanel --> returnMbCount --> Exception:" + e.getMessage());
        }
        return mbCount;


    }

    /**
     * Previews shipping tax from pre_shipping_tax. It returns 0.00 when the previews group has no
     * tax object.
     */
    public static double getPreviewsShippingTax() {

        double previewsShipping = 0.00;
        try {

            if (previewsTaxJson != null) {
                String previewsShippingTaxStg = previewsTaxJson.getString("pre_shipping_tax");
                previewsShipping = previewsShipping + Double.valueOf(previewsShippingTaxStg);

            }

        } catch (Exception e) {
            System.out.println("Northgate Books:CheckoutPanel --> returnRegularCount --> Exception:" + e.getMessage());

        }


        return previewsShipping;
    }

    /**
     * Previews item tax from pre_tax, kept apart from the shipping tax.
     */
    public static double getPreviewsTax() {

        double previewsTax = 0.00;
        try {

            if (previewsTaxJson != null) {
                String previewsTaxStg = previewsTaxJson.getString("pre_tax");
                previewsTax = previewsTax + Double.valueOf(previewsTaxStg);

            }

        } catch (Exception e) {
            System.out.println("Northgate Books:CheckoutPanel --> returnRegularCount --> Exception:" + e.getMessage());

        }


        return previewsTax;
    }

    public static JSONObject getPreviewsTaxJson() {
        return previewsTaxJson;
    }

    public static int getPreviewsCount() {

        int previewsCount = 0;
        try {

            if (cartJson != null) {
                String previewsCountStg = cartJson.getString("previews_count");
                previewsCount = Integer.valueOf(previewsCountStg);
            }


        } catch (Exception e) {
            System.out.println("Northgate Books:CheckoutPanel --> returnPreviewsCount --> Exception:" + e.getMessage());
        }
        return previewsCount;
    }

    /**
     * Previews subtotal from previews_total in the cart object, or 0.00 when there is no cart.
     */
    public static double getPreviewsSubtotal() {

        double previewsTotal = 0.00;
        try {

            if (cartJson != null) {
                String previewsTotalStg = cartJson.getString("previews_total");
                previewsTotal = Double.valueOf(previewsTotalStg);
            }


        } catch (Exception e) {
            System.out.println("Northgate Books:CheckoutPanel --> returnPreviewsSubTotal --> Exception:" + e.getMessage());

        }
        return previewsTotal;
    }

    /**
     * Shipping tax of the regular group from reg_shipping_tax. It returns 0.00 when no regular tax
     * object is set.
     */
    public static double getRegularShippingTax() {

        double regularShippingTax = 0.00;

        try {

            if (regularTaxJson != null) {
                String regularShippingTaxStg = regularTaxJson.getString("reg_shipping_tax");
                regularShippingTax = regularShippingTax + Double.valueOf(regularShippingTaxStg);

            }

        } catch (Exception e) {
            System.out.println("Northgate Books:CheckoutPanel --> returnRegularCount --> Exception:" + e.getMessage());
        }
        return regularShippingTax;
    }

    /**
     * Item tax of the regular group from reg_tax, without shipping tax.
     */
    public static double getRegularTax() {
        double regularTax = 0.00;

        try {

            if (regularTaxJson != null) {
                String regularTaxStg = regularTaxJson.getString("reg_tax");
                regularTax = regularTax + Double.valueOf(regularTaxStg);

            }

        } catch (Exception e) {
            System.out.println("Northgate Books:CheckoutPanel --> returnRegularCount --> Exception:" + e.getMessage());

        }
        return regularTax;
    }

    public static JSONObject getRegularTaxJson() {
        return regularTaxJson;
    }

    /**
     * Regular and gift card counts added together. If either one fails to parse the result is 0,
     * not the count that did parse.
     */
    public static int getRegularAndGiftCardCount() {

        int regularAndGcCount = 0;
        try {


            if (cartJson != null) {
                String regularCount = cartJson.getString("regular_count");
                String gcCount = cartJson.getString("gc_count");
                regularAndGcCount = Integer.valueOf(regularCount) + Integer.valueOf(gcCount);
            }


        } catch (Exception e) {
            System.out.println("Northgate Books:CheckoutPanel --> returnRegularCount --> Exception:" + e.getMessage());

        }

        return regularAndGcCount;

    }

    /**
     * Regular plus gift card subtotal; for example, regular_total 12.00 and gc_total 25.00 give
     * 37.00. If either entry fails the result is 0.00.
     */
    public static double getRegularAndGiftCardTotal() {

        double regularAndGcTotal = 0.00;

        try {

            if (cartJson != null) {
                String regularTotal = cartJson.getString("regular_total");
                String gcTotal = cartJson.getString("gc_total");
                regularAndGcTotal = Double.valueOf(regularTotal) + Double.valueOf(gcTotal);

            }


        } catch (Exception e) {
            System.out.println("Northgate Books:CheckoutPanel --> returnRegularCount --> Exception:" + e.getMessage());

        }
        return regularAndGcTotal;


    }

    // Names the checkout screens call for setCartData.
    public static void setSummary(JSONObject jo_cart, JSONObject jo_regular_taxes, JSONObject jo_previews_taxes, JSONObject jo_mb_taxes,
                                  String discount, String handling, String insurance, String coupon) {
        setCartData(jo_cart, jo_regular_taxes, jo_previews_taxes, jo_mb_taxes, discount, handling, insurance, coupon);
    }
    public static void setSummaries(JSONObject jo_cart, JSONObject jo_regular_taxes, JSONObject jo_previews_taxes, JSONObject jo_mb_taxes,
                                    String discount, String handling, String insurance, String coupon) {
        setCartData(jo_cart, jo_regular_taxes, jo_previews_taxes, jo_mb_taxes, discount, handling, insurance, coupon);
    }

    /**
     * Replaces all eight fields in one call. The objects are stored by reference and nulls are
     * kept as they are. A null object reads as 0 in its getters, and a null amount string makes
     * getCartTotal return 0.
     */
    public static void setCartData(JSONObject jo_cart,
                                   JSONObject jo_regular_taxes,
                                   JSONObject jo_previews_taxes,
                                   JSONObject jo_mb_taxes,
                                   String discount, String handling, String insurance, String coupon) {

        // Runs the reset first, and every field is then overwritten below, so nothing from the
        // previous cart survives.
        clear();

        cartJson = jo_cart;
        regularTaxJson = jo_regular_taxes;
        previewsTaxJson = jo_previews_taxes;
        mysteryBoxTaxJson = jo_mb_taxes;
        discountTotal = discount;
        handlingTotal = handling;
        insuranceTotal = insurance;
        couponTotal = coupon;


    }

}
