/*
 * Fills a StoreInfo for the Grand Central shop with fixed text, two opening-hour lines and one
 * drawable id.
 */
package stores;

import com.midtowncomics.R;

/**
 * The Grand Central shop.
 */
public class GrandCentralStoreInfo extends StoreInfo {
    public GrandCentralStoreInfo() {
        name = "Grand Central";
        address = "Near Grand Central Terminal, New York, NY";
        directions = "Subway or train to Grand Central - 42nd Street; the shop is a short walk from the terminal.";
        established = "Our Grand Central shop";
        // Each instance starts from its own empty list in StoreInfo, so these two lines are the
        // only entries, in this order.
        hours.add("Monday - Saturday: 8am - 10pm");
        hours.add("Sunday: 10am - 8pm");
        imageIds.add(R.drawable.imagecomingsoon_ful);
    }
}
