/*
 * Stateless helpers for checkout screens. They turn a month abbreviation and a year suffix into
 * text, format and round money in US style, title-case words, join gift card ids, and test JSON
 * objects for absent keys. Several one-line methods forward to these under other names, so both
 * names of each pair behave the same.
 */
package app.checkout2;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.GiftCardItem;

public class CheckoutUtils {

    /**
     * Expands a three-letter English month name, matched after trimming and ignoring case, and
     * puts 20 in front of the year, so ("jan", "yy") gives "January 20yy". A month that does not
     * match is kept as passed, untrimmed, and a null month throws.
     */
    public static String formatMonthYear(String monthString, String yearString) {
        if (monthString.trim().toLowerCase().equals("jan")) {
            monthString = "January";
        } else if (monthString.trim().toLowerCase().equals("feb")) {
            monthString = "February";
        } else if (monthString.trim().toLowerCase().equals("mar")) {
            monthString = "March";
        } else if (monthString.trim().toLowerCase().equals("apr")) {
            monthString = "April";
        } else if (monthString.trim().toLowerCase().equals("may")) {
            monthString = "May";
        } else if (monthString.trim().toLowerCase().equals("jun")) {
            monthString = "June";
        } else if (monthString.trim().toLowerCase().equals("jul")) {
            monthString = "July";
        } else if (monthString.trim().toLowerCase().equals("aug")) {
            monthString = "August";
        } else if (monthString.trim().toLowerCase().equals("sep")) {
            monthString = "September";
        } else if (monthString.trim().toLowerCase().equals("oct")) {
            monthString = "October";
        } else if (monthString.trim().toLowerCase().equals("nov")) {
            monthString = "November";
        } else if (monthString.trim().toLowerCase().equals("dec")) {
            monthString = "December";
        }

        String formatted = monthString + " 20" + yearString;
        return formatted;

    }

    /**
     * Formats with the US currency pattern; for example, 1234.5 becomes "$1,234.50". A new
     * formatter is built on each call.
     */
    public static String formatCurrency(double d) {
        NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("en", "US"));
        return formatter.format(d);
    }

    /**
     * Lowercases in the default locale, then capitalizes the first letter of each space-separated
     * word. Empty pieces from repeated spaces are dropped, so "HELLO  world" gives "Hello World",
     * while a leading space still yields one leading space.
     */
    public static String toTitleCase(String string) {
        string = string.toLowerCase();
        String[] parts = string.split(" ");

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (i > 0 && part.length() > 0) {
                sb.append(" ");
            }
            if (part.length() > 0) {
                sb.append(part.substring(0, 1).toUpperCase() + part.substring(1));
            }
        }
        return sb.toString();
    }

    /**
     * Joins ids with commas and no spaces; for example, ids 3 and 7 give "3,7". A null or empty
     * list returns an empty string.
     */
    public static String joinIds(ArrayList<GiftCardItem> list_gift_cards) {

        String joinedIds = "";
        if(list_gift_cards != null && list_gift_cards.size() > 0){
            for(int i = 0; i < list_gift_cards.size(); i ++){
                GiftCardItem item = list_gift_cards.get(i);

                if(i == 0){
                    joinedIds = String.valueOf(item.getId());

                }else{
                    joinedIds += "," +  item.getId();
                }

            }


        }

        return joinedIds;

    }

    /**
     * True when the key is absent or holds something other than a JSON array. Because every
     * exception is caught, a null jo also counts as missing.
     */
    public static boolean isMissingArray(JSONObject jo, String arrayKey) {

        boolean isMissing = false;
        try {
            jo.getJSONArray(arrayKey);
        } catch (Exception e) {
            isMissing = true;
        }
        return isMissing;
    }

    /**
     * Same test for a nested object, but only JSONException is caught, so a null jo throws instead
     * of returning true.
     */
    public static boolean isMissingObject(JSONObject jo, String objectKey) {

        boolean isMissing = false;
        try {
            jo.getJSONObject(objectKey);
        } catch (JSONException e) {
            isMissing = true;
        }
        return isMissing;
    }

    // Names the screens call for the checks above.
    public static boolean isNullArray(JSONObject jo, String key) { return isMissingArray(jo, key); }
    public static boolean isArrayMissing(JSONObject jo, String key) { return isMissingArray(jo, key); }
    public static boolean isNullObject(JSONObject jo, String key) { return isMissingObject(jo, key); }
    public static boolean isObjectMissing(JSONObject jo, String key) { return isMissingObject(jo, key); }
    public static String joinGiftCardIds(ArrayList<GiftCardItem> list) { return joinIds(list); }

    /** True when the key is absent or null, whatever its type; any exception counts as missing. */
    public static boolean isMissing(JSONObject jo, String key) {
        try {
            return jo.isNull(key);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Rounds to two decimals by formatting the value and parsing it back. DecimalFormat rounds
     * half-even by default, so 0.125 becomes 0.12 and 3.14159 becomes 3.14. If formatting or
     * parsing fails, the input is returned unrounded.
     */
    public static double roundToCents(double d){
        double roundedD;
        try{
            // fixed symbols so the formatted text always parses back as a double
            DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
            String stringD = df.format(d);
            roundedD = Double.valueOf(stringD);
            return roundedD;
        }catch (Exception e){
            return d;

        }
    }
}
