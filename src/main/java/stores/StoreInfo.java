package stores;

import java.util.ArrayList;

/**
 * One of the store's shops as the store-details screen shows it: name, address, directions,
 * opening hours, photos (drawable ids) and the year it opened. The subclasses fill it in.
 */
public class StoreInfo {
    protected String name = "";
    protected String address = "";
    protected String directions = "";
    protected String established = "";
    protected ArrayList<String> hours = new ArrayList<>();
    protected ArrayList<Integer> imageIds = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDirections() {
        return directions;
    }

    public String getEstablished() {
        return established;
    }

    public ArrayList<String> getHours() {
        return hours;
    }

    public ArrayList<Integer> getImageIds() {
        return imageIds;
    }
}
