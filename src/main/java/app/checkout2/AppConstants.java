/*
 * Holds the shopper session, locale and device settings as mutable static fields, and keeps small
 * values in the private SharedPreferences file "mtCookies". Shopper fields are filled from a JSON
 * object, and clearShopper resets them to guest defaults. setCookie and getCookie pass values
 * through CipherUtil, putCookie writes the value as given, and the recently-viewed list is kept as
 * a plain comma-separated string. The storage methods catch exceptions, print them, and report
 * failure through a false or empty return.
 */
package app.checkout2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import app.navigation.CipherUtil;

public class AppConstants {
    // AES key of CipherUtil (request key, stored cookies): AES needs 16 bytes, so the placeholder has 16 characters.
    public static String apiKey = "YOUR_API_KEY_16B";
    public static String deviceId = "1234567890123656";
    public static String shopperId = "0";
    public static String firstName = "Guest";
    public static String lastName = "";
    public static String loginId = "";
    public static String shopperType = "";
    public static Boolean isLoggedIn = false;
    public static String shopperEmail = "";
    public static String recordHistory = "0";
    public static String sessionToken = "";
    public static String cartId = "";
    public static String wishlistId = "";
    public static String country = "";
    public static String currency = "";
    public static String language = "";
    public static String storeId = "";
    public static String region = "";
    public static String zipCode = "";
    public static String deviceName = "";
    public static String userAgent = "";
    public static boolean debugMode = false;
    public static String lastError = "";
    public static long lastSyncTime = 0L;
    public static boolean isFirstLaunch = false;
    public static String appVersion = "";
    // Address of the store's web service; the start and the tests set a loopback address.
    public static String serviceBaseUrl = "https://www.storefront.example/wcfmtlive/services/";

    public static String getOsVersion() {
        // Unlike getDeviceInfo, this reads a JVM system property rather than the Build fields.
        return System.getProperty("os.version");
    }

    public static String getDeviceInfo(){
        String osVersionStr = Build.VERSION.RELEASE;
        int osVersionInt = Build.VERSION.SDK_INT;

        // For SDK level 33 with release "13" this returns "Android: 33 (13)".
        return "Android: " + osVersionInt + " (" + osVersionStr + ")";
    }

    public static String getCurrentDateTime(){
        // A new formatter is built on each call, giving a month-first stamp on a 24-hour clock in
        // the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        return sdf.format(new Date());
    }

    public static String formatDate(Date d){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(d);
    }

    public static void loadShopperFromJson(JSONObject obj){
        try{

            // getString throws if any key is missing, and the catch block then resets every field
            // this method sets, including those already assigned.
            shopperId = obj.getString("sh_id");
            loginId = obj.getString("sh_lgid");
            firstName = obj.getString("sh_fname");
            AppConstants.lastName = obj.getString("sh_lname");
            shopperType = obj.getString("sh_type");
            recordHistory = obj.getString("record_history");
            // Reached only after all six reads have succeeded.
            isLoggedIn = true;

        }catch (Exception e){
            e.printStackTrace();
            clearShopper();//reset
        }
    }

    public static boolean putCookie(Context context, String key, String value){

        try{
            SharedPreferences prefs = context.getSharedPreferences("mtCookies", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEdit = prefs.edit();
            prefEdit.putString(key, value);
            // commit writes the change synchronously before returning.
            prefEdit.commit();

            return true;
        }catch (Exception e){
            System.out.println("Sample Store: =============AppConstants --> deleteRecentlyView:" + e.getMessage());

            return false;
        }

    }

    public static boolean setCookie(Context context, String key, String value){

        try{
            SharedPreferences prefs = context.getSharedPreferences("mtCookies", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEdit = prefs.edit();

            //encrypt data
            String encValue = CipherUtil.encrypt(value.trim());
            // The value is trimmed before encryption and getCookie trims again after decryption,
            // so surrounding whitespace is not kept. A null value throws above, and the method
            // then returns false.
            prefEdit.putString(key, encValue);

            prefEdit.commit();

            return true;
        }catch (Exception e){
            System.out.println("Sample Store: =============AppConstants --> setCookie:" + e.getMessage());

            return false;
        }

    }

    /**
     * Restores the same guest values as the field initializers, while the session token, cart and
     * the other fields keep their current values.
     */
    public static void clearShopper(){
        shopperId = "0";
        loginId = "";
        firstName = "Guest";
        lastName = "";
        shopperType = "";
        isLoggedIn = false;
        recordHistory = "0";
    }

    //prepend the id to the comma separated list unless it is already there
    public static boolean addRecentlyViewed(Context context, String cKey, String cVal){

        try{
            Boolean needSave = false;
            // Reads the raw stored string rather than going through getCookie, because this list
            // is saved unencrypted.
            String oldVal = AppConstants.getRecentlyViewList(context, cKey, "");

            if(!oldVal.trim().isEmpty()){
                if(!containsProductId(oldVal, cVal)){
                    // With the stored list "12,7" and the id "5", the saved list becomes "5,12,7";
                    // with the id "7" nothing is written.
                    cVal =  cVal +  "," + oldVal;
                    needSave = true;
                } else {
                    cVal = oldVal;
                }
            } else {
                // For an empty or absent list, the id alone is saved.
                needSave = true;
            }
            if(needSave) {
                SharedPreferences prefs = context.getSharedPreferences("mtCookies", Context.MODE_PRIVATE);
                SharedPreferences.Editor prefEdit = prefs.edit();
                prefEdit.putString(cKey, cVal.trim());
                prefEdit.commit();
            }

            return true;

        }catch (Exception e){
            System.out.println("Sample Store: =============AppConstants --> saveRecentlyView:" + e.getMessage());

            return false;
        }
    }

    public static String getRecentlyViewList(Context context, String cKey, String cDefaultVal){
        try{
            SharedPreferences prefs = context.getSharedPreferences("mtCookies", Context.MODE_PRIVATE);
            // An absent key returns an empty string, so cDefaultVal is passed to getString only
            // for a key that exists.
            if(!prefs.contains(cKey)) {
                return "";
            }

            return prefs.getString(cKey, cDefaultVal);
        }catch (Exception e){
            System.out.println("Sample Store: =============AppConstants --> getRecentlyViewList:" + e.getMessage());
            return "";
        }
    }

    public static String getCookie(Context context, String cKey, String cDefaultVal){
        try{
            SharedPreferences prefs = context.getSharedPreferences("mtCookies", Context.MODE_PRIVATE);
            if(!prefs.contains(cKey)) {
                return "";
            }

            //decrypt data
            String encValue = prefs.getString(cKey, cDefaultVal);
            // Any exception thrown during decryption is caught below and turns into an empty
            // string.
            return CipherUtil.decrypt(encValue).trim();
        }catch (Exception e){
            System.out.println("Sample Store: =============AppConstants --> getCookie:" + e.getMessage());
            return "";
        }
    }

    public static boolean containsProductId(String ids, String id){
        try{
            // Entries and the id are compared after trimming, so "12, 7" contains "7". A null list
            // or id throws, is caught, and gives false.
            String[] arr = ids.split(",");
            for(String s: arr){
                if(s.trim().equals(id.trim())){
                    return true;
                }
            }

        }catch (Exception e){
            System.out.println("Sample Store: =============AppConstants --> findRecentlyViewProduct:" + e.getMessage());
        }

        return false;
    }

}
