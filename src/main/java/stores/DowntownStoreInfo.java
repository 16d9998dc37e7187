/*
 * Fills a StoreInfo for the Downtown shop with fixed text, two opening-hour lines and one drawable
 * id.
 */
package stores;

import com.midtowncomics.R;

/**
 * The Downtown shop.
 */
public class DowntownStoreInfo extends StoreInfo {
    public DowntownStoreInfo() {
        name = "Downtown";
        address = "Lower Manhattan, New York, NY";
        directions = "Subway to Fulton Street; the shop is a short walk from the station.";
        established = "Our downtown shop";
        // Appends to the empty list StoreInfo starts with, so the screen shows these two lines in
        // this order.
        hours.add("Monday - Saturday: 8am - 10pm");
        hours.add("Sunday: 10am - 8pm");
        imageIds.add(R.drawable.imagecomingsoon_ful);
    }
}
