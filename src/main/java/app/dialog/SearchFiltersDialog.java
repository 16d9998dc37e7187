/*
 * Shows a full-screen search filter dialog with two checkboxes, for the showOS and showPreviews
 * filters, and twelve filter sections filled from the arrays in an ApiResponse. The constructor
 * only stores the data, the target fragment and the current filter values. onViewCreated binds the
 * views, attaches listeners, restores both checkboxes and then fills each section. Each section
 * splits its array into pairs and adds one SearchFilterSingleFragment child per pair; each child
 * gets this dialog and the stored filter values. The checkbox listeners report changes through
 * sendFilterChange, which passes them to a SearchFragment target and closes the dialog.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.midtowncomics.R;

import app.fragments.SearchFilterSingleFragment;

import app.home.SearchFragment;

import app.api.ApiResponse;

import app.checkout2.CheckoutUtils;

import app.navigation.FullScreenDialogFragment;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFiltersDialog extends FullScreenDialogFragment {

    /**
     * Bound in onViewCreated and null until then, so setClickListeners and both restore methods
     * can only run after those lookups.
     */
    CheckBox showOsCheckBox;
    CheckBox showPreviewsCheckBox;

    /**
     * Preselection values for the two checkboxes. Only the exact string "1" counts as checked, so
     * any other string, such as "0" or "true", shows as unchecked. A null value leaves the
     * checkbox in its inflated state.
     */
    String   showOsValue;
    String   showPreviewsValue;

    /**
     * Values of the other filters. createFilterFragment passes them unchanged to every child, in
     * the order 1 to 3 and then 6 to 18. The constructor's fourth and fifth arguments hold the two
     * checkbox values instead.
     */
    String   filterValue1;
    String   filterValue2;
    String   filterValue3;
    String   filterValue6;
    String   filterValue7;
    String   filterValue8;
    String   filterValue9;
    String   filterValue10;
    String   filterValue11;
    String   filterValue12;
    String   filterValue13;
    String   filterValue14;
    String   filterValue15;
    String   filterValue16;
    String   filterValue17;
    String   filterValue18;

    HashMap<String, CheckBox> checkBoxes = new HashMap<>();

    Fragment targetFragment;

    /**
     * Supplies every section's entries, and each populate method reads it once during
     * onViewCreated. If it is null, all twelve sections stay hidden. A status other than "0" also
     * keeps each section hidden, because no array is read.
     */
    ApiResponse filterData;

    ImageButton dismissButton;

    /**
     * Every argument after targetFragment is a String, so a swapped or shifted argument still
     * compiles and only shows up as the wrong preselection. Keep the order: filter values 1 to 3,
     * then showOsValue, then showPreviewsValue, then filter values 6 to 18.
     */
    public SearchFiltersDialog(ApiResponse filterData,
                               Fragment targetFragment,
                               String filterValue1,
                               String filterValue2,
                               String filterValue3,
                               String showOsValue,
                               String showPreviewsValue,
                               String filterValue6,
                               String filterValue7,
                               String filterValue8,
                               String filterValue9,
                               String filterValue10,
                               String filterValue11,
                               String filterValue12,
                               String filterValue13,
                               String filterValue14,
                               String filterValue15,
                               String filterValue16,
                               String filterValue17,
                               String filterValue18
    ) {

        // Only stores references and reads nothing, so onViewCreated works with exactly the values
        // passed here.
        this.filterData = filterData;
        this.targetFragment = targetFragment;
        this.filterValue1 = filterValue1;
        this.filterValue2 = filterValue2;
        this.filterValue3 = filterValue3;
        this.showOsValue = showOsValue;
        this.showPreviewsValue = showPreviewsValue;
        this.filterValue6 = filterValue6;
        this.filterValue7 = filterValue7;
        this.filterValue8 = filterValue8;
        this.filterValue9 = filterValue9;
        this.filterValue10 = filterValue10;
        this.filterValue11 = filterValue11;
        this.filterValue12 = filterValue12;
        this.filterValue13 = filterValue13;
        this.filterValue14 = filterValue14;
        this.filterValue15 = filterValue15;
        this.filterValue16 = filterValue16;
        this.filterValue17 = filterValue17;
        this.filterValue18 = filterValue18;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The false argument keeps the inflated tree detached and leaves attaching it to the
        // fragment framework. Every id looked up later, such as btnDismiss, chkShowOS and each
        // ll...Container pair, must exist in this layout, or its lookup returns null.
        View view = inflater.inflate(R.layout.dialog_search_fliters, container, false);
        return view;
    }

    /**
     * Only a SearchFragment target receives the change, and only then is dismiss() called. For any
     * other target, including null (instanceof is false for null), the call does nothing.
     */
    public void sendFilterChange(String filterName, String value, String title) {
        if (targetFragment instanceof SearchFragment) {
            SearchFragment searchListFragment = (SearchFragment) targetFragment;
            searchListFragment.applyFilter(filterName, value, title);
            // Closing after every change means each click applies exactly one filter, and a
            // further change needs the dialog to be opened again.
            dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These three lookups must come before setClickListeners and the restore calls, which use
        // the fields without null checks.
        dismissButton = (ImageButton) view.findViewById(R.id.btnDismiss);
        showOsCheckBox = (CheckBox) view.findViewById(R.id.chkShowOS);
        showPreviewsCheckBox = (CheckBox) view.findViewById(R.id.chkShowPreviews);

        // Attaching listeners before restoring state sends nothing, because setChecked does not
        // fire an OnClickListener.
        setClickListeners();

        restoreShowOsState(view);

        restorePreviewsState(view);

        // Each populate call catches its own exceptions, so one broken section does not stop the
        // later ones. Each section also writes into its own container, so this order only decides
        // the order in which their child transactions are committed.
        populateReleaseWeekFilters(view);

        populateReleaseYearFilters(view);

        populateSeriesTitleFilters(view);

        populateRelatedTitlesFilters(view);

        populateCategoryFilters(view);

        populateSubCategoryFilters(view);

        populateDiscountFilters(view);

        populateManufacturerFilters(view);

        populateArtistFilters(view);

        populateWriterFilters(view);

        populatePriceFilters(view);

        populateSeriesFilters(view);
    }

    /**
     * Needs dismissButton, showOsCheckBox and showPreviewsCheckBox already bound; calling it
     * before onViewCreated's lookups throws a NullPointerException on the first field.
     */
    public void setClickListeners() {

        dismissButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closes without calling sendFilterChange, so the target's filters stay as they
                // were.
                dismiss();
            }
        });

        showOsCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The CheckBox toggles before onClick runs, so isChecked gives the new state. A
                // click on an unchecked box reads true and sends "1".
                boolean checked = ((CheckBox) v).isChecked();
                String value;

                if (checked) {
                    value = "1";
                } else {
                    value = "0";
                }
                // The same string goes in as value and title, so the target receives the title "1"
                // or "0".
                sendFilterChange("showOS", value, value);
            }

        });

        showPreviewsCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                String value;

                if (checked) {
                    value = "1";
                } else {
                    value = "0";
                }
                // Unchecking sends "0" as both value and title under the name "showPreviews";
                // checking sends "1".
                sendFilterChange("showPreviews", value, value);
            }

        });
    }

    /**
     * Sets showOsCheckBox from showOsValue. If showOsValue is null, equals throws a
     * NullPointerException, the catch prints it, and the checkbox keeps its inflated state.
     */
    private void restoreShowOsState(View view) {
        try {

            //set checkboxs
            if (showOsValue.equals("1")) {
                showOsCheckBox.setChecked(true);
            } else {
                showOsCheckBox.setChecked(false);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies the same rule to showPreviewsValue: exactly "1" checks the box, any other string
     * unchecks it, and null is printed by the catch with the box left as inflated.
     */
    private void restorePreviewsState(View view) {
        try {

            //set checkboxs
            if (showPreviewsValue.equals("1")) {
                showPreviewsCheckBox.setChecked(true);
            } else {
                showPreviewsCheckBox.setChecked(false);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Builds the child fragment that shows up to two filter entries of one filter group
    private SearchFilterSingleFragment createFilterFragment(String settingName,
                                                            JSONObject objectOne,
                                                            JSONObject objectTwo) {
        // Each child receives sixteen filter values, 1 to 3 followed directly by 6 to 18, and the
        // two checkbox values are not passed on. objectTwo is null for the last pair of an array
        // with an odd number of entries.
        SearchFilterSingleFragment fragment = new SearchFilterSingleFragment(this,
                settingName,
                objectOne,
                objectTwo,
                filterValue1,
                filterValue2,
                filterValue3,
                filterValue6,
                filterValue7,
                filterValue8,
                filterValue9,
                filterValue10,
                filterValue11,
                filterValue12,
                filterValue13,
                filterValue14,
                filterValue15,
                filterValue16,
                filterValue17,
                filterValue18);
        return fragment;
    }

    /**
     * Fills the artist section from the artistList array. The container becomes VISIBLE only when
     * filterData is set, its status is "0", CheckoutUtils.isMissingArray returns false for the key
     * and the array has at least one entry. Each pair becomes one child with the setting name
     * "artist", added to llArtistListContainer.
     */
    private void populateArtistFilters(View view) {

        try {

            LinearLayout llCheckBoxContainer = (LinearLayout) view.findViewById(R.id.llArtistContainer);
            LinearLayout llCheckBoxListContainer = (LinearLayout) view.findViewById(R.id.llArtistListContainer);

            // Hiding first means any exit before the VISIBLE step below, including an exception,
            // leaves the section hidden.
            llCheckBoxContainer.setVisibility(View.GONE);

            JSONArray artistsArray = null;

            if (filterData != null) {

                // "0" is the only status that lets the array be read. If getStatus() returns null,
                // equals throws and the final catch prints it.
                if (filterData.getStatus().equals("0") &&
                        !CheckoutUtils.isMissingArray(filterData.getData(), "artistList")) {
                    artistsArray = filterData.getData().getJSONArray("artistList");
                }

                // An empty array keeps the section hidden and adds no children.
                if (artistsArray != null && artistsArray.length() > 0) {

                    llCheckBoxContainer.setVisibility(View.VISIBLE);

                    LinkedList<JSONObject[]> list = new LinkedList<JSONObject[]>();

                    // group the entries in pairs
                    for (int i = 0; i < artistsArray.length(); i++) {
                        JSONObject jo_inside = artistsArray.getJSONObject(i);

                        // An entry fills the second slot of the last pair while that slot is
                        // empty; otherwise it opens a new pair. With five entries e0 to e4: e0
                        // opens [e0,null], e1 fills it, e2 opens [e2,null], e3 fills it, and e4
                        // opens [e4,null], giving three pairs.
                        if (!list.isEmpty() && list.getLast()[1] == null) {

                            if (list.getLast()[1] == null) {
                                list.getLast()[1] = jo_inside;
                            }

                        } else {
                            list.add(new JSONObject[]{jo_inside, null});
                        }
                    }
                    // pop takes pairs from the head, so children are built in array order and the
                    // list is empty when the loop ends. Only the last pair can have an empty
                    // second slot.
                    while (!list.isEmpty()) {
                        JSONObject[] objects = list.pop();
                        JSONObject objectOne = null;
                        JSONObject objectTwo = null;

                        // Every pair array has length two, and getJSONObject throws rather than
                        // returning null, so objectOne is always set. objectTwo is null only in
                        // the last pair of an odd-length array.
                        try {
                            objectOne = objects[0];

                            if (objectOne == null) {
                                objectOne = null;
                            }
                        } catch (Exception e) {
                            objectOne = null;
                        }

                        try {
                            objectTwo = objects[1];

                            if (objectTwo == null) {
                                objectTwo = null;
                            }
                        } catch (Exception e) {
                            objectTwo = null;
                        }

                        SearchFilterSingleFragment fragment = createFilterFragment("artist", objectOne, objectTwo);

                        // commit() queues the transaction instead of running it at once, so
                        // children attach after this method returns. Queued transactions run in
                        // commit order, which keeps the pairs in array order in the container. All
                        // pairs share the tag "leftFiltersArtist", so a lookup by that tag finds
                        // only one of them.
                        getChildFragmentManager().beginTransaction()
                                .add(llCheckBoxListContainer.getId(), fragment, "leftFiltersArtist")
                                .commit();
                    }
                }
            }

        } catch (Exception ex) {
            // A JSONException from getJSONArray or getJSONObject, or a null view from a missing
            // id, ends only this section. Children committed before the failure stay, and so does
            // VISIBLE if that step was reached.
            ex.printStackTrace();
        }
    }

    /**
     * Fills the category section from the cgList array, with the setting name "category". Children
     * go into llCategoryListContainer under the tag "leftFiltersCategory", and llCategoryContainer
     * is shown only for a non-empty array from a status "0" response.
     */
    private void populateCategoryFilters(View view) {

        try {

            LinearLayout llCheckBoxContainer = (LinearLayout) view.findViewById(R.id.llCategoryContainer);
            LinearLayout llCheckBoxListContainer = (LinearLayout) view.findViewById(R.id.llCategoryListContainer);

            llCheckBoxContainer.setVisibility(View.GONE);

            JSONArray artistsArray = null;

            if (filterData != null) {

                if (filterData.getStatus().equals("0") &&
                        !CheckoutUtils.isMissingArray(filterData.getData(), "cgList")) {
                    artistsArray = filterData.getData().getJSONArray("cgList");
                }

                // A cgList with one entry gives the single pair [e0,null], so one child is made
                // with objectTwo null.
                if (artistsArray != null && artistsArray.length() > 0) {

                    llCheckBoxContainer.setVisibility(View.VISIBLE);

                    LinkedList<JSONObject[]> list = new LinkedList<JSONObject[]>();

                    // group the entries in pairs
                    for (int i = 0; i < artistsArray.length(); i++) {
                        JSONObject jo_inside = artistsArray.getJSONObject(i);

                        if (!list.isEmpty() && list.getLast()[1] == null) {

                            if (list.getLast()[1] == null) {
                                list.getLast()[1] = jo_inside;
                            }

                        } else {
                            list.add(new JSONObject[]{jo_inside, null});
                        }
                    }
                    while (!list.isEmpty()) {
                        JSONObject[] objects = list.pop();
                        JSONObject objectOne = null;
                        JSONObject objectTwo = null;

                        try {
                            objectOne = objects[0];

                            if (objectOne == null) {
                                objectOne = null;
                            }
                        } catch (Exception e) {
                            objectOne = null;
                        }

                        try {
                            objectTwo = objects[1];

                            if (objectTwo == null) {
                                objectTwo = null;
                            }
                        } catch (Exception e) {
                            objectTwo = null;
                        }

                        // Two cgList entries give one child with both objects set. Three entries
                        // give two children, and the second has objectTwo null.
                        SearchFilterSingleFragment fragment = createFilterFragment("category", objectOne, objectTwo);

                        getChildFragmentManager().beginTransaction()
                                .add(llCheckBoxListContainer.getId(), fragment, "leftFiltersCategory")
                                .commit();
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the sub-category section from the scgList array, with the setting name "subCategory".
     * Children are tagged "leftFiltersSubCategory" in llSubCategoryListContainer, and
     * llSubCategoryContainer stays GONE unless the array is present and non-empty.
     */
    private void populateSubCategoryFilters(View view) {

        try {

            LinearLayout llCheckBoxContainer = (LinearLayout) view.findViewById(R.id.llSubCategoryContainer);
            LinearLayout llCheckBoxListContainer = (LinearLayout) view.findViewById(R.id.llSubCategoryListContainer);

            llCheckBoxContainer.setVisibility(View.GONE);

            JSONArray artistsArray = null;

            if (filterData != null) {

                if (filterData.getStatus().equals("0") &&
                        !CheckoutUtils.isMissingArray(filterData.getData(), "scgList")) {
                    artistsArray = filterData.getData().getJSONArray("scgList");
                }

                if (artistsArray != null && artistsArray.length() > 0) {

                    llCheckBoxContainer.setVisibility(View.VISIBLE);

                    LinkedList<JSONObject[]> list = new LinkedList<JSONObject[]>();

                    // group the entries in pairs
                    for (int i = 0; i < artistsArray.length(); i++) {
                        JSONObject jo_inside = artistsArray.getJSONObject(i);

                        // Checking getLast()[1] is what closes a pair: once its second slot is
                        // filled, the next entry opens a new one. Four scgList entries therefore
                        // give two full pairs and no empty slot.
                        if (!list.isEmpty() && list.getLast()[1] == null) {

                            if (list.getLast()[1] == null) {
                                list.getLast()[1] = jo_inside;
                            }

                        } else {
                            list.add(new JSONObject[]{jo_inside, null});
                        }
                    }
                    while (!list.isEmpty()) {
                        JSONObject[] objects = list.pop();
                        JSONObject objectOne = null;
                        JSONObject objectTwo = null;

                        try {
                            objectOne = objects[0];

                            if (objectOne == null) {
                                objectOne = null;
                            }
                        } catch (Exception e) {
                            objectOne = null;
                        }

                        try {
                            objectTwo = objects[1];

                            if (objectTwo == null) {
                                objectTwo = null;
                            }
                        } catch (Exception e) {
                            objectTwo = null;
                        }

                        SearchFilterSingleFragment fragment = createFilterFragment("subCategory", objectOne, objectTwo);

                        // Each child is added to the child fragment manager, so it belongs to this
                        // dialog rather than to the activity.
                        getChildFragmentManager().beginTransaction()
                                .add(llCheckBoxListContainer.getId(), fragment, "leftFiltersSubCategory")
                                .commit();
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the discount section from the discountList array, with the setting name "discount".
     * Children go into llDiscountListContainer with the tag "leftFiltersDiscount", and
     * llDiscountContainer is shown only when that array has entries.
     */
    private void populateDiscountFilters(View view) {

        try {

            LinearLayout llCheckBoxContainer = (LinearLayout) view.findViewById(R.id.llDiscountContainer);
            LinearLayout llCheckBoxListContainer = (LinearLayout) view.findViewById(R.id.llDiscountListContainer);

            llCheckBoxContainer.setVisibility(View.GONE);

            JSONArray artistsArray = null;

            if (filterData != null) {

                if (filterData.getStatus().equals("0") &&
                        !CheckoutUtils.isMissingArray(filterData.getData(), "discountList")) {
                    artistsArray = filterData.getData().getJSONArray("discountList");
                }

                // A status other than "0" leaves the array null, so this test fails and the
                // section stays hidden even though filterData is set.
                if (artistsArray != null && artistsArray.length() > 0) {

                    llCheckBoxContainer.setVisibility(View.VISIBLE);

                    LinkedList<JSONObject[]> list = new LinkedList<JSONObject[]>();

                    // group the entries in pairs
                    for (int i = 0; i < artistsArray.length(); i++) {
                        JSONObject jo_inside = artistsArray.getJSONObject(i);

                        if (!list.isEmpty() && list.getLast()[1] == null) {

                            if (list.getLast()[1] == null) {
                                list.getLast()[1] = jo_inside;
                            }

                        } else {
                            list.add(new JSONObject[]{jo_inside, null});
                        }
                    }
                    while (!list.isEmpty()) {
                        JSONObject[] objects = list.pop();
                        JSONObject objectOne = null;
                        JSONObject objectTwo = null;

                        try {
                            objectOne = objects[0];

                            if (objectOne == null) {
                                objectOne = null;
                            }
                        } catch (Exception e) {
                            objectOne = null;
                        }

                        try {
                            objectTwo = objects[1];

                            if (objectTwo == null) {
                                objectTwo = null;
                            }
                        } catch (Exception e) {
                            objectTwo = null;
                        }

                        SearchFilterSingleFragment fragment = createFilterFragment("discount", objectOne, objectTwo);

                        getChildFragmentManager().beginTransaction()
                                .add(llCheckBoxListContainer.getId(), fragment, "leftFiltersDiscount")
                                .commit();
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the manufacturer section from the manufacturerList array, with the setting name
     * "manufacturer". Children are tagged "leftFiltersManufacturer" inside
     * llManufacturerListContainer, and llManufacturerContainer starts hidden.
     */
    private void populateManufacturerFilters(View view) {

        try {

            LinearLayout llCheckBoxContainer = (LinearLayout) view.findViewById(R.id.llManufacturerContainer);
            LinearLayout llCheckBoxListContainer = (LinearLayout) view.findViewById(R.id.llManufacturerListContainer);

            llCheckBoxContainer.setVisibility(View.GONE);

            JSONArray artistsArray = null;

            if (filterData != null) {

                // When CheckoutUtils.isMissingArray returns true for manufacturerList,
                // getJSONArray is skipped and the array stays null, so no exception is thrown for
                // that case.
                if (filterData.getStatus().equals("0") &&
                        !CheckoutUtils.isMissingArray(filterData.getData(), "manufacturerList")) {
                    artistsArray = filterData.getData().getJSONArray("manufacturerList");
                }

                if (artistsArray != null && artistsArray.length() > 0) {

                    llCheckBoxContainer.setVisibility(View.VISIBLE);

                    LinkedList<JSONObject[]> list = new LinkedList<JSONObject[]>();

                    // group the entries in pairs
                    for (int i = 0; i < artistsArray.length(); i++) {
                        JSONObject jo_inside = artistsArray.getJSONObject(i);

                        if (!list.isEmpty() && list.getLast()[1] == null) {

                            if (list.getLast()[1] == null) {
                                list.getLast()[1] = jo_inside;
                            }

                        } else {
                            list.add(new JSONObject[]{jo_inside, null});
                        }
                    }
                    while (!list.isEmpty()) {
                        JSONObject[] objects = list.pop();
                        JSONObject objectOne = null;
                        JSONObject objectTwo = null;

                        try {
                            objectOne = objects[0];

                            if (objectOne == null) {
                                objectOne = null;
                            }
                        } catch (Exception e) {
                            objectOne = null;
                        }

                        try {
                            objectTwo = objects[1];

                            if (objectTwo == null) {
                                objectTwo = null;
                            }
                        } catch (Exception e) {
                            objectTwo = null;
                        }

                        SearchFilterSingleFragment fragment = createFilterFragment("manufacturer", objectOne, objectTwo);

                        getChildFragmentManager().beginTransaction()
                                .add(llCheckBoxListContainer.getId(), fragment, "leftFiltersManufacturer")
                                .commit();
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the writer section from the writerList array, with the setting name "writer". Children
     * go into llWriterListContainer with the tag "leftFiltersWriter", and llWriterContainer is
     * shown only for a non-empty array.
     */
    private void populateWriterFilters(View view) {

        try {

            LinearLayout llCheckBoxContainer = (LinearLayout) view.findViewById(R.id.llWriterContainer);
            LinearLayout llCheckBoxListContainer = (LinearLayout) view.findViewById(R.id.llWriterListContainer);

            llCheckBoxContainer.setVisibility(View.GONE);

            JSONArray artistsArray = null;

            if (filterData != null) {

                if (filterData.getStatus().equals("0") &&
                        !CheckoutUtils.isMissingArray(filterData.getData(), "writerList")) {
                    artistsArray = filterData.getData().getJSONArray("writerList");
                }

                if (artistsArray != null && artistsArray.length() > 0) {

                    llCheckBoxContainer.setVisibility(View.VISIBLE);

                    LinkedList<JSONObject[]> list = new LinkedList<JSONObject[]>();

                    // group the entries in pairs
                    for (int i = 0; i < artistsArray.length(); i++) {
                        JSONObject jo_inside = artistsArray.getJSONObject(i);

                        if (!list.isEmpty() && list.getLast()[1] == null) {

                            if (list.getLast()[1] == null) {
                                list.getLast()[1] = jo_inside;
                            }

                        } else {
                            list.add(new JSONObject[]{jo_inside, null});
                        }
                    }
                    while (!list.isEmpty()) {
                        JSONObject[] objects = list.pop();
                        JSONObject objectOne = null;
                        JSONObject objectTwo = null;

                        try {
                            objectOne = objects[0];

                            if (objectOne == null) {
                                objectOne = null;
                            }
                        } catch (Exception e) {
                            objectOne = null;
                        }

                        try {
                            objectTwo = objects[1];

                            if (objectTwo == null) {
                                objectTwo = null;
                            }
                        } catch (Exception e) {
                            objectTwo = null;
                        }

                        SearchFilterSingleFragment fragment = createFilterFragment("writer", objectOne, objectTwo);

                        // Child fragments are owned by this dialog's child fragment manager, so
                        // they are destroyed along with the dialog after dismiss().
                        getChildFragmentManager().beginTransaction()
                                .add(llCheckBoxListContainer.getId(), fragment, "leftFiltersWriter")
                                .commit();
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the price section from the priceList array, with the setting name "price". Children
     * are tagged "leftFiltersPrice" in llPriceListContainer, and llPriceContainer becomes visible
     * once the array is known to have entries.
     */
    private void populatePriceFilters(View view) {

        try {

            LinearLayout llCheckBoxContainer = (LinearLayout) view.findViewById(R.id.llPriceContainer);
            LinearLayout llCheckBoxListContainer = (LinearLayout) view.findViewById(R.id.llPriceListContainer);

            llCheckBoxContainer.setVisibility(View.GONE);

            JSONArray artistsArray = null;

            if (filterData != null) {

                if (filterData.getStatus().equals("0") &&
                        !CheckoutUtils.isMissingArray(filterData.getData(), "priceList")) {
                    artistsArray = filterData.getData().getJSONArray("priceList");
                }

                // Seven priceList entries give four children: three full pairs and a last pair
                // whose objectTwo is null.
                if (artistsArray != null && artistsArray.length() > 0) {

                    llCheckBoxContainer.setVisibility(View.VISIBLE);

                    LinkedList<JSONObject[]> list = new LinkedList<JSONObject[]>();

                    // group the entries in pairs
                    for (int i = 0; i < artistsArray.length(); i++) {
                        JSONObject jo_inside = artistsArray.getJSONObject(i);

                        if (!list.isEmpty() && list.getLast()[1] == null) {

                            if (list.getLast()[1] == null) {
                                list.getLast()[1] = jo_inside;
                            }

                        } else {
                            list.add(new JSONObject[]{jo_inside, null});
                        }
                    }
                    while (!list.isEmpty()) {
                        JSONObject[] objects = list.pop();
                        JSONObject objectOne = null;
                        JSONObject objectTwo = null;

                        try {
                            objectOne = objects[0];

                            if (objectOne == null) {
                                objectOne = null;
                            }
                        } catch (Exception e) {
                            objectOne = null;
                        }

                        try {
                            objectTwo = objects[1];

                            if (objectTwo == null) {
                                objectTwo = null;
                            }
                        } catch (Exception e) {
                            objectTwo = null;
                        }

                        SearchFilterSingleFragment fragment = createFilterFragment("price", objectOne, objectTwo);

                        getChildFragmentManager().beginTransaction()
                                .add(llCheckBoxListContainer.getId(), fragment, "leftFiltersPrice")
                                .commit();
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the series section from the seriesList array, with the setting name "series". Children
     * go into llSeriesListContainer under the tag "leftFiltersSeries", and llSeriesContainer stays
     * hidden for a missing or empty array.
     */
    private void populateSeriesFilters(View view) {

        try {

            LinearLayout llCheckBoxContainer = (LinearLayout) view.findViewById(R.id.llSeriesContainer);
            LinearLayout llCheckBoxListContainer = (LinearLayout) view.findViewById(R.id.llSeriesListContainer);

            // This section uses its own containers, separate from the series title section, so the
            // children of the two sections never share a parent layout.
            llCheckBoxContainer.setVisibility(View.GONE);

            JSONArray artistsArray = null;

            if (filterData != null) {

                if (filterData.getStatus().equals("0") &&
                        !CheckoutUtils.isMissingArray(filterData.getData(), "seriesList")) {
                    artistsArray = filterData.getData().getJSONArray("seriesList");
                }

                if (artistsArray != null && artistsArray.length() > 0) {

                    llCheckBoxContainer.setVisibility(View.VISIBLE);

                    LinkedList<JSONObject[]> list = new LinkedList<JSONObject[]>();

                    // group the entries in pairs
                    for (int i = 0; i < artistsArray.length(); i++) {
                        JSONObject jo_inside = artistsArray.getJSONObject(i);

                        if (!list.isEmpty() && list.getLast()[1] == null) {

                            if (list.getLast()[1] == null) {
                                list.getLast()[1] = jo_inside;
                            }

                        } else {
                            list.add(new JSONObject[]{jo_inside, null});
                        }
                    }
                    while (!list.isEmpty()) {
                        JSONObject[] objects = list.pop();
                        JSONObject objectOne = null;
                        JSONObject objectTwo = null;

                        try {
                            objectOne = objects[0];

                            if (objectOne == null) {
                                objectOne = null;
                            }
                        } catch (Exception e) {
                            objectOne = null;
                        }

                        try {
                            objectTwo = objects[1];

                            if (objectTwo == null) {
                                objectTwo = null;
                            }
                        } catch (Exception e) {
                            objectTwo = null;
                        }

                        SearchFilterSingleFragment fragment = createFilterFragment("series", objectOne, objectTwo);

                        getChildFragmentManager().beginTransaction()
                                .add(llCheckBoxListContainer.getId(), fragment, "leftFiltersSeries")
                                .commit();
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the series title section from the seriesTitleList array, with the setting name
     * "seriesTitle". Its tag is the plural "leftFiltersSeriesTitles", so a lookup must use that
     * exact string. Children go into llSeriesTitleListContainer.
     */
    private void populateSeriesTitleFilters(View view) {

        try {

            LinearLayout llCheckBoxContainer = (LinearLayout) view.findViewById(R.id.llSeriesTitleContainer);
            LinearLayout llCheckBoxListContainer = (LinearLayout) view.findViewById(R.id.llSeriesTitleListContainer);

            llCheckBoxContainer.setVisibility(View.GONE);

            JSONArray artistsArray = null;

            if (filterData != null) {

                if (filterData.getStatus().equals("0") &&
                        !CheckoutUtils.isMissingArray(filterData.getData(), "seriesTitleList")) {
                    artistsArray = filterData.getData().getJSONArray("seriesTitleList");
                }

                // The section is shown before any child is built, so a failure in the loops below
                // leaves it visible.
                if (artistsArray != null && artistsArray.length() > 0) {

                    llCheckBoxContainer.setVisibility(View.VISIBLE);

                    LinkedList<JSONObject[]> list = new LinkedList<JSONObject[]>();

                    // group the entries in pairs
                    for (int i = 0; i < artistsArray.length(); i++) {
                        JSONObject jo_inside = artistsArray.getJSONObject(i);

                        if (!list.isEmpty() && list.getLast()[1] == null) {

                            if (list.getLast()[1] == null) {
                                list.getLast()[1] = jo_inside;
                            }

                        } else {
                            list.add(new JSONObject[]{jo_inside, null});
                        }
                    }
                    while (!list.isEmpty()) {
                        JSONObject[] objects = list.pop();
                        JSONObject objectOne = null;
                        JSONObject objectTwo = null;

                        try {
                            objectOne = objects[0];

                            if (objectOne == null) {
                                objectOne = null;
                            }
                        } catch (Exception e) {
                            objectOne = null;
                        }

                        try {
                            objectTwo = objects[1];

                            if (objectTwo == null) {
                                objectTwo = null;
                            }
                        } catch (Exception e) {
                            objectTwo = null;
                        }

                        SearchFilterSingleFragment fragment = createFilterFragment("seriesTitle", objectOne, objectTwo);

                        getChildFragmentManager().beginTransaction()
                                .add(llCheckBoxListContainer.getId(), fragment, "leftFiltersSeriesTitles")
                                .commit();
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the related titles section from the relatedTitlesList array, with the setting name
     * "relatedTitles". Children are tagged "leftFiltersRelatedTitles" inside
     * llRelatedTitlesListContainer, and llRelatedTitlesContainer starts hidden.
     */
    private void populateRelatedTitlesFilters(View view) {

        try {

            LinearLayout llCheckBoxContainer = (LinearLayout) view.findViewById(R.id.llRelatedTitlesContainer);
            LinearLayout llCheckBoxListContainer = (LinearLayout) view.findViewById(R.id.llRelatedTitlesListContainer);

            llCheckBoxContainer.setVisibility(View.GONE);

            JSONArray artistsArray = null;

            if (filterData != null) {

                if (filterData.getStatus().equals("0") &&
                        !CheckoutUtils.isMissingArray(filterData.getData(), "relatedTitlesList")) {
                    artistsArray = filterData.getData().getJSONArray("relatedTitlesList");
                }

                if (artistsArray != null && artistsArray.length() > 0) {

                    llCheckBoxContainer.setVisibility(View.VISIBLE);

                    LinkedList<JSONObject[]> list = new LinkedList<JSONObject[]>();

                    // group the entries in pairs
                    for (int i = 0; i < artistsArray.length(); i++) {
                        JSONObject jo_inside = artistsArray.getJSONObject(i);

                        if (!list.isEmpty() && list.getLast()[1] == null) {

                            if (list.getLast()[1] == null) {
                                list.getLast()[1] = jo_inside;
                            }

                        } else {
                            list.add(new JSONObject[]{jo_inside, null});
                        }
                    }
                    // For a six-entry relatedTitlesList this loop runs three times, and each run
                    // pops one full pair and commits one child.
                    while (!list.isEmpty()) {
                        JSONObject[] objects = list.pop();
                        JSONObject objectOne = null;
                        JSONObject objectTwo = null;

                        try {
                            objectOne = objects[0];

                            if (objectOne == null) {
                                objectOne = null;
                            }
                        } catch (Exception e) {
                            objectOne = null;
                        }

                        try {
                            objectTwo = objects[1];

                            if (objectTwo == null) {
                                objectTwo = null;
                            }
                        } catch (Exception e) {
                            objectTwo = null;
                        }

                        SearchFilterSingleFragment fragment = createFilterFragment("relatedTitles", objectOne, objectTwo);

                        getChildFragmentManager().beginTransaction()
                                .add(llCheckBoxListContainer.getId(), fragment, "leftFiltersRelatedTitles")
                                .commit();
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the release week section from the releaseWeekList array, with the setting name
     * "releaseWeek". onViewCreated calls it first, so its transactions are committed before those
     * of every other section. Children go into llReleaseWeekListContainer with the tag
     * "leftFiltersReleaseWeek".
     */
    private void populateReleaseWeekFilters(View view) {

        try {

            LinearLayout llCheckBoxContainer = (LinearLayout) view.findViewById(R.id.llReleaseWeekContainer);
            LinearLayout llCheckBoxListContainer = (LinearLayout) view.findViewById(R.id.llReleaseWeekListContainer);

            llCheckBoxContainer.setVisibility(View.GONE);

            JSONArray artistsArray = null;

            if (filterData != null) {

                if (filterData.getStatus().equals("0") &&
                        !CheckoutUtils.isMissingArray(filterData.getData(), "releaseWeekList")) {
                    artistsArray = filterData.getData().getJSONArray("releaseWeekList");
                }

                // Visibility depends only on the array having entries, not on how many pairs it
                // forms; one entry is enough to show the section.
                if (artistsArray != null && artistsArray.length() > 0) {

                    llCheckBoxContainer.setVisibility(View.VISIBLE);

                    LinkedList<JSONObject[]> list = new LinkedList<JSONObject[]>();

                    // group the entries in pairs
                    for (int i = 0; i < artistsArray.length(); i++) {
                        JSONObject jo_inside = artistsArray.getJSONObject(i);

                        if (!list.isEmpty() && list.getLast()[1] == null) {

                            if (list.getLast()[1] == null) {
                                list.getLast()[1] = jo_inside;
                            }

                        } else {
                            list.add(new JSONObject[]{jo_inside, null});
                        }
                    }
                    while (!list.isEmpty()) {
                        JSONObject[] objects = list.pop();
                        JSONObject objectOne = null;
                        JSONObject objectTwo = null;

                        try {
                            objectOne = objects[0];

                            if (objectOne == null) {
                                objectOne = null;
                            }
                        } catch (Exception e) {
                            objectOne = null;
                        }

                        try {
                            objectTwo = objects[1];

                            if (objectTwo == null) {
                                objectTwo = null;
                            }
                        } catch (Exception e) {
                            objectTwo = null;
                        }

                        SearchFilterSingleFragment fragment = createFilterFragment("releaseWeek", objectOne, objectTwo);

                        getChildFragmentManager().beginTransaction()
                                .add(llCheckBoxListContainer.getId(), fragment, "leftFiltersReleaseWeek")
                                .commit();
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the release year section from the releaseYearList array, with the setting name
     * "releaseYear". onViewCreated calls it second. Children are tagged "leftFiltersReleaseYear"
     * in llReleaseYearListContainer.
     */
    private void populateReleaseYearFilters(View view) {

        try {

            LinearLayout llCheckBoxContainer = (LinearLayout) view.findViewById(R.id.llReleaseYearContainer);
            LinearLayout llCheckBoxListContainer = (LinearLayout) view.findViewById(R.id.llReleaseYearListContainer);

            llCheckBoxContainer.setVisibility(View.GONE);

            JSONArray artistsArray = null;

            if (filterData != null) {

                if (filterData.getStatus().equals("0") &&
                        !CheckoutUtils.isMissingArray(filterData.getData(), "releaseYearList")) {
                    artistsArray = filterData.getData().getJSONArray("releaseYearList");
                }

                if (artistsArray != null && artistsArray.length() > 0) {

                    llCheckBoxContainer.setVisibility(View.VISIBLE);

                    LinkedList<JSONObject[]> list = new LinkedList<JSONObject[]>();

                    // group the entries in pairs
                    for (int i = 0; i < artistsArray.length(); i++) {
                        JSONObject jo_inside = artistsArray.getJSONObject(i);

                        if (!list.isEmpty() && list.getLast()[1] == null) {

                            if (list.getLast()[1] == null) {
                                list.getLast()[1] = jo_inside;
                            }

                        } else {
                            list.add(new JSONObject[]{jo_inside, null});
                        }
                    }
                    // Three releaseYear entries give the pairs [e0,e1] and [e2,null], so two
                    // children are committed in that order.
                    while (!list.isEmpty()) {
                        JSONObject[] objects = list.pop();
                        JSONObject objectOne = null;
                        JSONObject objectTwo = null;

                        try {
                            objectOne = objects[0];

                            if (objectOne == null) {
                                objectOne = null;
                            }
                        } catch (Exception e) {
                            objectOne = null;
                        }

                        try {
                            objectTwo = objects[1];

                            if (objectTwo == null) {
                                objectTwo = null;
                            }
                        } catch (Exception e) {
                            objectTwo = null;
                        }

                        SearchFilterSingleFragment fragment = createFilterFragment("releaseYear", objectOne, objectTwo);

                        getChildFragmentManager().beginTransaction()
                                .add(llCheckBoxListContainer.getId(), fragment, "leftFiltersReleaseYear")
                                .commit();
                    }
                }
            }

        } catch (Exception ex) {
            // The exception is only printed, so the dialog still opens with this section hidden or
            // partly filled. Because this is the last section in onViewCreated, its failure
            // affects no other section.
            ex.printStackTrace();
        }
    }
}
