/*
 * Holds shared static credential strings and a support contact address as public mutable fields.
 */
package app.checkout2;

public class AccountConstants {

    public static String serverPassword = "YOUR_SERVER_PASSWORD";
    public static String appPassword = "YOUR_APP_PASSWORD";
    public static String supportEmail = "android@storefront.example";
}
