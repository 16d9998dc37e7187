/*
 * Builds image URLs by splicing a name or id into fixed paths on one host. The XL and full-size
 * forms append _xl.jpg or _ful.jpg, and no input is URL-encoded.
 */
package app.checkout2;

public class ImageUrls {

    public static String getAdultsImageUrl() {
        return "https://www.storefront.example/images/PRODUCT/XL/adults_xl.jpg";
    }

    public static String getGiftCardImageUrl(String g_id) {
        return "https://www.storefront.example/giftcards/i/" + g_id;
    }

    public static String getFullImageUrl(String imgName) {
        return "https://www.storefront.example/images/PRODUCT/FUL/" + imgName + "_ful.jpg";
    }

    public static String getXlImageUrl(String imgName) {
        return "https://www.storefront.example/images/PRODUCT/XL/" + imgName + "_xl.jpg";
    }

}
