package stores;

import android.text.Html;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One of the store's shops as the store-details screen shows it: name, address, directions,
 * opening hours, photos (drawable ids) and the year it opened. The subclasses fill it in with their
 * store id and texts that stand until the store service's details of that store arrive.
 */
public class StoreInfo {
    protected String storeId = "";
    protected String name = "";
    protected String address = "";
    protected String directions = "";
    protected String established = "";
    protected ArrayList<String> hours = new ArrayList<>();
    protected ArrayList<Integer> imageIds = new ArrayList<>();

    public String getStoreId() {
        return storeId;
    }

    /** Takes the store service's details of this store (load-store-detail's "storeDetail"). */
    public void setFromService(JSONObject detail) throws JSONException {
        name = detail.getString("store_name").trim();
        address = Html.fromHtml(detail.getString("store_address")).toString().trim();
        directions = Html.fromHtml(detail.getString("store_root")).toString().trim();
        established = Html.fromHtml(detail.getString("store_open_from")).toString().trim();
        JSONArray storeHours = detail.getJSONArray("store_hours");
        hours.clear();
        for (int i = 0; i < storeHours.length(); i++) hours.add(storeHours.getJSONObject(i).getString("val"));
    }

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
