/*
 * Fills a StoreInfo for the Times Square shop with fixed text, two opening-hour lines and one
 * drawable id.
 */
package stores;

import com.midtowncomics.R;

/**
 * The Times Square shop.
 */
public class TimesSquareStoreInfo extends StoreInfo {
    public TimesSquareStoreInfo() {
        name = "Times Square";
        address = "Times Square, New York, NY";
        directions = "Subway to Times Square - 42nd Street; the shop is a short walk from the station.";
        established = "Our first shop";
        // Appends to the empty list StoreInfo starts with, so these two lines are shown in this
        // order.
        hours.add("Monday - Saturday: 8am - 10pm");
        hours.add("Sunday: 10am - 8pm");
        imageIds.add(R.drawable.imagecomingsoon_ful);
    }
}
