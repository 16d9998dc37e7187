/*
 * Static text helpers for price screens: US-dollar currency strings, HTML-to-text conversion, a "%
 * OFF" label computed by PercentCalculator, and strike-through styling for a TextView.
 */
package app.ui;

import android.graphics.Paint;
import android.text.Html;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Locale;

public class PriceFormatter {
    public static String formatPrice(double price) {
        // Uses en-US currency formatting, so 1234.5 becomes "$1,234.50".
        return NumberFormat.getCurrencyInstance(new Locale("en", "US")).format(price);
    }
    public static String stripHtml(String text) {
        if (text != null) {
            text = Html.fromHtml(text).toString();
            // After HTML decoding, any remaining "&QUOT" or "&quot" fragments become quote marks,
            // while other letter cases are left as they are.
            text = text.replace("&QUOT", "\"");
            return text.replace("&quot", "\"");
        }
        // Null input gives an empty string rather than null.
        return "";
    }
    public static String formatDiscountLabel(double regularPrice, double salePrice) {
        PercentCalculator percentCalculator = new PercentCalculator();
        int discountPercent = percentCalculator.computeDiscountPercent(regularPrice,salePrice);
        // A regular price of 20.00 and a sale price of 15.00 give 25, shown as "25% OFF".
        return String.format(Locale.US,"%d",discountPercent) + "% OFF";
    }
    // Names the screens call for the formats above.
    public static String formatDiscount(double regularPrice, double salePrice) { return formatDiscountLabel(regularPrice, salePrice); }
    public static String formatOriginalPrice(double price) { return formatPrice(price); }
    public static String formatUsPrice(double price) {
        return NumberFormat.getCurrencyInstance(Locale.US).format(price);
    }
    public static TextView strikeThrough(TextView view) {
        // ORs in the strike-through flag, keeping the view's other paint flags.
        view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        return view;
    }
}
