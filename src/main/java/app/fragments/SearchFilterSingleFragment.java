/*
 * Shows up to two options of one search filter as a pair of checkboxes and reports the user's
 * choice to the fragment that created it. The creator passes the target fragment, the filter type,
 * a left and a right option as JSONObjects, and the current value of every filter selection.
 * onViewCreated picks the JSON keys that belong to the filter type, hides a box whose option is
 * null, labels the other, checks it when its value matches the current selection, and stores the
 * option's JSON as its tag. Click listeners read that tag back and pass a start and end value
 * through notifyFilterChanged.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.midtowncomics.R;

import org.json.JSONObject;

import app.dialog.SearchFiltersDialog;

/**
 * One instance covers a single pair of options. The filter type and both options are fixed at
 * construction, and only onViewCreated and the click listeners read them.
 */
public class SearchFilterSingleFragment extends Fragment {

    /**
     * A null option means that side has no choice to offer, and its checkbox is hidden. The
     * option's keys must fit filterType, for example weekName and weekValue for releaseWeek.
     */
    JSONObject leftOption;
    JSONObject rightOption;
    /**
     * Bound in onViewCreated from R.id.chkLeft and R.id.chkRight, so they are null until the view
     * exists.
     */
    CheckBox leftCheckBox;
    CheckBox rightCheckBox;
    /**
     * Picks both the JSON keys for label and value and the selection field to compare. It must be
     * non-null, because onViewCreated calls equals on it outside any try block. Recognised values
     * are releaseWeek, releaseYear, seriesTitle, relatedTitles, category, subCategory, discount,
     * manufacturer, artist, writer, price and series. Any other string leaves both boxes at their
     * layout defaults with no tag.
     */
    String filterType;
    /**
     * Receives changes through notifyFilterChanged only when it is a SearchFiltersDialog.
     */
    Fragment targetFragment;

    /**
     * Current selections supplied by the creator. onViewCreated compares an option only with the
     * one that belongs to filterType. If that value is null, or cannot be parsed for a numeric
     * type, the check throws inside that side's try block and setChecked is skipped.
     */
    String selectedReleaseMonth;
    String selectedCategory;
    String selectedSubCategory;
    String selectedManufacturer;
    String selectedArtist;
    String selectedWriter;
    String selectedSeriesTitle;
    String selectedRelatedTitle;
    String selectedReleaseWeek;
    String selectedReleaseDate;
    String selectedReleaseYear;
    /**
     * Discount bounds are parsed as int and price bounds as double when they are compared. The
     * parse happens only for the matching filter type.
     */
    String selectedDiscountStart;
    String selectedDiscountEnd;
    String selectedPriceStart;
    String selectedPriceEnd;
    String selectedSeries;

    /**
     * Stores every argument as given, without validation. Nothing is read until onViewCreated
     * runs.
     */
    public SearchFilterSingleFragment(Fragment targetFragment, String filterType, JSONObject leftOption, JSONObject rightOption, String selectedReleaseMonth, String selectedCategory, String selectedSubCategory, String selectedManufacturer, String selectedArtist, String selectedWriter, String selectedSeriesTitle, String selectedRelatedTitle, String selectedReleaseWeek, String selectedReleaseDate, String selectedReleaseYear, String selectedDiscountStart, String selectedDiscountEnd, String selectedPriceStart, String selectedPriceEnd, String selectedSeries){

        this.leftOption = leftOption;
        this.rightOption = rightOption;
        this.filterType = filterType;
        this.targetFragment = targetFragment;

        this.selectedReleaseMonth = selectedReleaseMonth;
        this.selectedCategory = selectedCategory;
        this.selectedSubCategory = selectedSubCategory;
        this.selectedManufacturer = selectedManufacturer;
        this.selectedArtist = selectedArtist;
        this.selectedWriter = selectedWriter;
        this.selectedSeriesTitle = selectedSeriesTitle;
        this.selectedRelatedTitle = selectedRelatedTitle;
        this.selectedReleaseWeek = selectedReleaseWeek;
        this.selectedReleaseDate = selectedReleaseDate;
        this.selectedReleaseYear = selectedReleaseYear;
        this.selectedDiscountStart = selectedDiscountStart;
        this.selectedDiscountEnd = selectedDiscountEnd;
        this.selectedPriceStart = selectedPriceStart;
        this.selectedPriceEnd = selectedPriceEnd;
        this.selectedSeries = selectedSeries;
    }

    /**
     * A null target or any fragment that is not a SearchFiltersDialog makes this a no-op, since
     * instanceof is false for null. Single-value filters pass the same value as start and end, and
     * a cleared filter passes two empty strings.
     */
    private void notifyFilterChanged(String filterType, String start, String end){
        if(targetFragment instanceof SearchFiltersDialog){
            ((SearchFiltersDialog) targetFragment).sendFilterChange(filterType, start, end);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_search_filter_single, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These lookups must come before the branches below, which all write to both boxes and
        // later attach listeners to them.
        leftCheckBox = view.findViewById(R.id.chkLeft);
        rightCheckBox = view.findViewById(R.id.chkRight);

        // Each checkbox keeps its option's JSON as tag; the click listeners read it back
        if(filterType.equals("releaseWeek")){
            // Left and right are set up in separate try blocks, so a bad left option cannot stop
            // the right box from being filled. An exception stops only its own side, after the
            // calls that already ran. For example, if weekName is missing, the box is visible and
            // tagged but keeps its layout text and check state.
            try{
                if(leftOption != null){
                    leftCheckBox.setVisibility(View.VISIBLE);
                    // Stored as a string, so the click listener works from a snapshot of the
                    // option taken here, not from any later change to leftOption.
                    leftCheckBox.setTag(leftOption.toString());
                    leftCheckBox.setText(leftOption.getString("weekName"));
                    // Both sides are trimmed and lowercased, so a selection of " ABC" matches a
                    // weekValue of "abc". setChecked fires no OnClickListener, and the listeners
                    // are attached later anyway, so restoring the state sends no change.
                    leftCheckBox.setChecked(selectedReleaseWeek.trim().toLowerCase().equals(leftOption.getString("weekValue").trim().toLowerCase()));
                }
                else{
                    // GONE rather than INVISIBLE, so the missing side takes no space in the
                    // layout.
                    leftCheckBox.setVisibility(View.GONE);
                }
            }
            catch (Exception e){

            }

            // Same steps as the left side, applied to rightOption and rightCheckBox with the same
            // keys.
            try{
                if(rightOption != null){
                    rightCheckBox.setVisibility(View.VISIBLE);
                    rightCheckBox.setTag(rightOption.toString());
                    rightCheckBox.setText(rightOption.getString("weekName"));
                    rightCheckBox.setChecked(selectedReleaseWeek.trim().toLowerCase().equals(rightOption.getString("weekValue").trim().toLowerCase()));
                }
                else{
                    rightCheckBox.setVisibility(View.GONE);
                }
            }
            catch (Exception e){

            }
        }

        // Same shape as releaseWeek: yearName labels the box, and yearValue is compared with
        // selectedReleaseYear.
        if(filterType.equals("releaseYear")){
            try{
                if(leftOption != null){
                    leftCheckBox.setVisibility(View.VISIBLE);
                    leftCheckBox.setTag(leftOption.toString());
                    leftCheckBox.setText(leftOption.getString("yearName"));
                    leftCheckBox.setChecked(selectedReleaseYear.trim().toLowerCase().equals(leftOption.getString("yearValue").trim().toLowerCase()));
                }
                else{
                    leftCheckBox.setVisibility(View.GONE);
                }
            }
            catch (Exception e){

            }

            try{
                if(rightOption != null){
                    rightCheckBox.setVisibility(View.VISIBLE);
                    rightCheckBox.setTag(rightOption.toString());
                    rightCheckBox.setText(rightOption.getString("yearName"));
                    rightCheckBox.setChecked(selectedReleaseYear.trim().toLowerCase().equals(rightOption.getString("yearValue").trim().toLowerCase()));
                }
                else{
                    rightCheckBox.setVisibility(View.GONE);
                }
            }
            catch (Exception e){

            }
        }

        // For the name-based types from here on, except relatedTitles, one field serves as both
        // the label and the value compared with the selection.
        if(filterType.equals("seriesTitle")){
            try{
                if(leftOption != null){
                    leftCheckBox.setVisibility(View.VISIBLE);
                    leftCheckBox.setTag(leftOption.toString());
                    leftCheckBox.setText(leftOption.getString("seriesTitleName"));
                    // The name is compared case-insensitively after trimming, so a selection of
                    // "Abc " checks an option whose seriesTitleName is "abc".
                    leftCheckBox.setChecked(selectedSeriesTitle.trim().toLowerCase().equals(leftOption.getString("seriesTitleName").trim().toLowerCase()));
                }
                else{
                    leftCheckBox.setVisibility(View.GONE);
                }
            }
            catch (Exception e){

            }

            try{
                if(rightOption != null){
                    rightCheckBox.setVisibility(View.VISIBLE);
                    rightCheckBox.setTag(rightOption.toString());
                    rightCheckBox.setText(rightOption.getString("seriesTitleName"));
                    rightCheckBox.setChecked(selectedSeriesTitle.trim().toLowerCase().equals(rightOption.getString("seriesTitleName").trim().toLowerCase()));
                }
                else{
                    rightCheckBox.setVisibility(View.GONE);
                }
            }
            catch (Exception e){

            }
        }

        // Here the label comes from relatedTitleName, while relatedTitleValue is both compared
        // with the selection and sent by the listener.
        if(filterType.equals("relatedTitles")){
            try{
                if(leftOption != null){
                    leftCheckBox.setVisibility(View.VISIBLE);
                    leftCheckBox.setTag(leftOption.toString());
                    leftCheckBox.setText(leftOption.getString("relatedTitleName"));
                    leftCheckBox.setChecked(selectedRelatedTitle.trim().toLowerCase().equals(leftOption.getString("relatedTitleValue").trim().toLowerCase()));
                }
                else{
                    leftCheckBox.setVisibility(View.GONE);
                }
            }
            catch (Exception e){

            }

            try{
                if(rightOption != null){
                    rightCheckBox.setVisibility(View.VISIBLE);
                    rightCheckBox.setTag(rightOption.toString());
                    rightCheckBox.setText(rightOption.getString("relatedTitleName"));
                    rightCheckBox.setChecked(selectedRelatedTitle.trim().toLowerCase().equals(rightOption.getString("relatedTitleValue").trim().toLowerCase()));
                }
                else{
                    rightCheckBox.setVisibility(View.GONE);
                }
            }
            catch (Exception e){

            }
        }

        // Category matches on cgName alone; subCategory below does the same with scgName and
        // selectedSubCategory.
        if(filterType.equals("category")){
            try{
                if(leftOption != null){
                    leftCheckBox.setVisibility(View.VISIBLE);
                    leftCheckBox.setTag(leftOption.toString());
                    leftCheckBox.setText(leftOption.getString("cgName"));
                    leftCheckBox.setChecked(selectedCategory.trim().toLowerCase().equals(leftOption.getString("cgName").trim().toLowerCase()));
                }
                else{
                    leftCheckBox.setVisibility(View.GONE);
                }
            }
            catch (Exception e){

            }

            try{
                if(rightOption != null){
                    rightCheckBox.setVisibility(View.VISIBLE);
                    rightCheckBox.setTag(rightOption.toString());
                    rightCheckBox.setText(rightOption.getString("cgName"));
                    rightCheckBox.setChecked(selectedCategory.trim().toLowerCase().equals(rightOption.getString("cgName").trim().toLowerCase()));
                }
                else{
                    rightCheckBox.setVisibility(View.GONE);
                }
            }
            catch (Exception e){

            }
        }

        // Same as category but keyed on scgName, compared with selectedSubCategory.
        if(filterType.equals("subCategory")){
            try{
                if(leftOption != null){
                    leftCheckBox.setVisibility(View.VISIBLE);
                    leftCheckBox.setTag(leftOption.toString());
                    leftCheckBox.setText(leftOption.getString("scgName"));
                    leftCheckBox.setChecked(selectedSubCategory.trim().toLowerCase().equals(leftOption.getString("scgName").trim().toLowerCase()));
                }
                else{
                    leftCheckBox.setVisibility(View.GONE);
                }
            }
            catch (Exception e){

            }

            try{
                if(rightOption != null){
                    rightCheckBox.setVisibility(View.VISIBLE);
                    rightCheckBox.setTag(rightOption.toString());
                    rightCheckBox.setText(rightOption.getString("scgName"));
                    rightCheckBox.setChecked(selectedSubCategory.trim().toLowerCase().equals(rightOption.getString("scgName").trim().toLowerCase()));
                }
                else{
                    rightCheckBox.setVisibility(View.GONE);
                }
            }
            catch (Exception e){

            }
        }

        // Discount options carry a range. A box is checked only when both of its ends equal the
        // selected start and end as integers.
        if(filterType.equals("discount")){
            try{
                if(leftOption != null){
                    leftCheckBox.setVisibility(View.VISIBLE);
                    leftCheckBox.setTag(leftOption.toString());
                    leftCheckBox.setText(leftOption.getString("discountName"));
                    // toLowerCase has no effect on digits. Integer.valueOf throws
                    // NumberFormatException on text such as "10.5" or "". The catch below swallows
                    // that, leaving the box visible and labelled but with its check state from the
                    // layout.
                    int leftStart = Integer.valueOf(leftOption.getString("discountStartValue").trim().toLowerCase());
                    int leftEnd = Integer.valueOf(leftOption.getString("discountEndValue").trim().toLowerCase());

                    // Integer.valueOf returns an Integer, but comparing it with the int leftStart
                    // unboxes it, so == compares numbers rather than references. Example: an
                    // option of 10 to 20 with a selection of " 10" and "20" parses to 10 and 20,
                    // so the box is checked. A selection of 10 to 30 leaves it unchecked.
                    boolean leftEndCheck = (Integer.valueOf(selectedDiscountStart.trim()) == leftStart && Integer.valueOf(selectedDiscountEnd.trim()) == leftEnd);
                    leftCheckBox.setChecked(leftEndCheck);
                }
                else{
                    leftCheckBox.setVisibility(View.GONE);
                }
            }
            catch (Exception e){

            }

            try{
                if(rightOption != null){
                    rightCheckBox.setVisibility(View.VISIBLE);
                    rightCheckBox.setTag(rightOption.toString());
                    rightCheckBox.setText(rightOption.getString("discountName"));
                    int rightStart = Integer.valueOf(rightOption.getString("discountStartValue").trim().toLowerCase());
                    int rightEnd = Integer.valueOf(rightOption.getString("discountEndValue").trim().toLowerCase());

                    // Same integer range test for the right option; both bounds must match.
                    boolean rightEndCheck = (Integer.valueOf(selectedDiscountStart.trim()) == rightStart && Integer.valueOf(selectedDiscountEnd.trim()) == rightEnd);
                    rightCheckBox.setChecked(rightEndCheck);
                }
                else{
                    rightCheckBox.setVisibility(View.GONE);
                }
            }
            catch (Exception e){

            }
        }

        if(filterType.equals("manufacturer")){
            try{
                if(leftOption != null){
                    leftCheckBox.setVisibility(View.VISIBLE);
                    leftCheckBox.setTag(leftOption.toString());
                    leftCheckBox.setText(leftOption.getString("manufacturerName"));
                    // Matches by manufacturerName, trimmed and case-insensitive. The artist and
                    // writer branches below follow the same pattern with artistName and
                    // writerName.
                    leftCheckBox.setChecked(selectedManufacturer.trim().toLowerCase().equals(leftOption.getString("manufacturerName").trim().toLowerCase()));
                }
                else{

                    leftCheckBox.setVisibility(View.GONE);
                }
            }
            catch (Exception e){

            }

            try{
                if(rightOption != null){
                    rightCheckBox.setVisibility(View.VISIBLE);
                    rightCheckBox.setTag(rightOption.toString());
                    rightCheckBox.setText(rightOption.getString("manufacturerName"));
                    rightCheckBox.setChecked(selectedManufacturer.trim().toLowerCase().equals(rightOption.getString("manufacturerName").trim().toLowerCase()));
                }
                else{
                    rightCheckBox.setVisibility(View.GONE);
                }
            }
            catch (Exception e){

            }
        }

        // Same name match using artistName and selectedArtist.
        if(filterType.equals("artist")){
            try{
                if(leftOption != null){
                    leftCheckBox.setVisibility(View.VISIBLE);
                    leftCheckBox.setTag(leftOption.toString());
                    leftCheckBox.setText(leftOption.getString("artistName"));
                    leftCheckBox.setChecked(selectedArtist.trim().toLowerCase().equals(leftOption.getString("artistName").trim().toLowerCase()));
                }
                else{
                    leftCheckBox.setVisibility(View.GONE);
                }
            }
            catch (Exception e){

            }

            try{
                if(rightOption != null){
                    rightCheckBox.setVisibility(View.VISIBLE);
                    rightCheckBox.setTag(rightOption.toString());
                    rightCheckBox.setText(rightOption.getString("artistName"));
                    rightCheckBox.setChecked(selectedArtist.trim().toLowerCase().equals(rightOption.getString("artistName").trim().toLowerCase()));
                }
                else{
                    rightCheckBox.setVisibility(View.GONE);
                }
            }
            catch (Exception e){

            }
        }

        // Same name match using writerName and selectedWriter.
        if(filterType.equals("writer")){
            try{
                if(leftOption != null){
                    leftCheckBox.setVisibility(View.VISIBLE);
                    leftCheckBox.setTag(leftOption.toString());
                    leftCheckBox.setText(leftOption.getString("writerName"));
                    leftCheckBox.setChecked(selectedWriter.trim().toLowerCase().equals(leftOption.getString("writerName").trim().toLowerCase()));
                }
                else{
                    leftCheckBox.setVisibility(View.GONE);
                }
            }
            catch (Exception e){

            }

            try{
                if(rightOption != null){
                    rightCheckBox.setVisibility(View.VISIBLE);
                    rightCheckBox.setTag(rightOption.toString());
                    rightCheckBox.setText(rightOption.getString("writerName"));
                    rightCheckBox.setChecked(selectedWriter.trim().toLowerCase().equals(rightOption.getString("writerName").trim().toLowerCase()));
                }
                else{
                    rightCheckBox.setVisibility(View.GONE);
                }
            }
            catch (Exception e){

            }
        }

        // Price ranges are compared as doubles, so differently written numbers still match: "5"
        // and "5.00" both parse to 5.0.
        if(filterType.equals("price")){
            try{
                if(leftOption != null){
                    leftCheckBox.setVisibility(View.VISIBLE);
                    leftCheckBox.setTag(leftOption.toString());
                    leftCheckBox.setText(leftOption.getString("priceName"));
                    double leftStart = Double.valueOf(leftOption.getString("priceStart").trim().toLowerCase());
                    double leftEnd = Double.valueOf(leftOption.getString("priceEnd").trim().toLowerCase());

                    // Double.valueOf unboxes for ==, so this compares the parsed numbers. Text
                    // such as "$5" or an empty selection throws, and setChecked is skipped.
                    boolean leftEndCheck = (Double.valueOf(selectedPriceStart.trim()) == leftStart && Double.valueOf(selectedPriceEnd.trim()) == leftEnd);
                    leftCheckBox.setChecked(leftEndCheck);
                }
                else{
                    leftCheckBox.setVisibility(View.GONE);
                }
            }
            catch (Exception e){

            }

            try{
                if(rightOption != null){
                    rightCheckBox.setVisibility(View.VISIBLE);
                    rightCheckBox.setTag(rightOption.toString());
                    rightCheckBox.setText(rightOption.getString("priceName"));
                    double rightStart = Double.valueOf(rightOption.getString("priceStart").trim().toLowerCase());
                    double rightEnd = Double.valueOf(rightOption.getString("priceEnd").trim().toLowerCase());

                    // Same double range test for the right option; both bounds must be equal after
                    // parsing.
                    boolean rightEndCheck = (Double.valueOf(selectedPriceStart.trim()) == rightStart && Double.valueOf(selectedPriceEnd.trim()) == rightEnd);
                    rightCheckBox.setChecked(rightEndCheck);
                }
                else{
                    rightCheckBox.setVisibility(View.GONE);
                }
            }
            catch (Exception e){

            }
        }

        // Series holds a single integer value: seriesName labels the box, and seriesValue is
        // parsed and compared with selectedSeries.
        if(filterType.equals("series")){
            try{
                if(leftOption != null){
                    leftCheckBox.setVisibility(View.VISIBLE);
                    leftCheckBox.setTag(leftOption.toString());
                    leftCheckBox.setText(leftOption.getString("seriesName"));
                    int leftSeries = Integer.valueOf(leftOption.getString("seriesValue").trim().toLowerCase());

                    // Example: a seriesValue of "3" and a selectedSeries of " 3 " both give 3, so
                    // the box is checked. An empty selectedSeries throws and skips setChecked.
                    leftCheckBox.setChecked((Integer.valueOf(selectedSeries.trim()) == leftSeries));
                }
                else{
                    leftCheckBox.setVisibility(View.GONE);
                }
            }
            catch (Exception e){

            }

            try{
                if(rightOption != null){
                    rightCheckBox.setVisibility(View.VISIBLE);
                    rightCheckBox.setTag(rightOption.toString());
                    rightCheckBox.setText(rightOption.getString("seriesName"));
                    int rightSeries = Integer.valueOf(rightOption.getString("seriesValue").trim().toLowerCase());


                    rightCheckBox.setChecked((Integer.valueOf(selectedSeries.trim()) == rightSeries));
                }
                else{
                    rightCheckBox.setVisibility(View.GONE);
                }
            }
            catch (Exception e){

            }
        }

        // Attached whatever the box's visibility and whether or not a branch above matched the
        // filter type.
        leftCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // A CheckBox toggles its state before the click listener runs, so this is the
                    // state after the click.
                    boolean checked = ((CheckBox) view).isChecked();

                    if(checked){
                        // Re-parses the tag set in onViewCreated. If no branch matched the filter
                        // type, the tag is null, getTag().toString() throws, and the catch reports
                        // an empty range.
                        JSONObject optionObject = new JSONObject(((CheckBox) view).getTag().toString());
                        // These stay empty when filterType matches none of the branches below, so
                        // an unknown type still notifies with two empty strings.
                        String startValue = "";
                        String endValue = "";

                        // Each key here mirrors the one compared in onViewCreated. The value sent
                        // for a checked box is therefore the value that re-checks it when it comes
                        // back as the selection.
                        if(filterType.equals("releaseWeek")){
                            startValue = optionObject.getString("weekValue");
                            endValue = optionObject.getString("weekValue");
                        }
                        else if(filterType.equals("releaseYear")){
                            startValue = optionObject.getString("yearValue");
                            endValue = optionObject.getString("yearValue");
                        }
                        else if(filterType.equals("seriesTitle")){
                            startValue = optionObject.getString("seriesTitleName");
                            endValue = optionObject.getString("seriesTitleName");
                        }
                        else if(filterType.equals("relatedTitles")){
                            startValue = optionObject.getString("relatedTitleValue");
                            endValue = optionObject.getString("relatedTitleValue");
                        }
                        else if(filterType.equals("category")){
                            startValue = optionObject.getString("cgName");
                            endValue = optionObject.getString("cgName");
                        }
                        else if(filterType.equals("subCategory")){
                            startValue = optionObject.getString("scgName");
                            endValue = optionObject.getString("scgName");
                        }
                        else if(filterType.equals("discount")){
                            // Discount and price send two different fields; every other type sends
                            // one field as both start and end.
                            startValue = optionObject.getString("discountStartValue");
                            endValue = optionObject.getString("discountEndValue");
                        }
                        else if(filterType.equals("manufacturer")){
                            startValue = optionObject.getString("manufacturerName");
                            endValue = optionObject.getString("manufacturerName");
                        }
                        else if(filterType.equals("artist")){
                            startValue = optionObject.getString("artistName");
                            endValue = optionObject.getString("artistName");
                        }
                        else if(filterType.equals("writer")){
                            startValue = optionObject.getString("writerName");
                            endValue = optionObject.getString("writerName");
                        }
                        else if(filterType.equals("price")){
                            startValue = optionObject.getString("priceStart");
                            endValue = optionObject.getString("priceEnd");
                        }
                        else if(filterType.equals("series")){
                            startValue = optionObject.getString("seriesValue");
                            endValue = optionObject.getString("seriesValue");
                        }

                        // Only the clicked box's values are passed. This listener does not change
                        // the other box's checked state.
                        notifyFilterChanged(filterType, startValue, endValue);
                    }
                    else{
                        // Unchecking sends empty start and end, whatever option the box held.
                        notifyFilterChanged(filterType, "", "");
                    }
                }
                catch (Exception e){
                    // A missing key or unparsable tag lands here, and the filter is sent as empty
                    // instead of a partial value.
                    notifyFilterChanged(filterType, "", "");
                }

            }
        });

        // Mirrors the left listener. The view argument is the right box, so its own tag supplies
        // the option.
        rightCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    boolean checked = ((CheckBox) view).isChecked();

                    if(checked){
                        JSONObject optionObject = new JSONObject(((CheckBox) view).getTag().toString());
                        String startValue = "";
                        String endValue = "";

                        if(filterType.equals("releaseWeek")){
                            startValue = optionObject.getString("weekValue");
                            endValue = optionObject.getString("weekValue");
                        }
                        else if(filterType.equals("releaseYear")){
                            startValue = optionObject.getString("yearValue");
                            endValue = optionObject.getString("yearValue");
                        }
                        else if(filterType.equals("seriesTitle")){
                            startValue = optionObject.getString("seriesTitleName");
                            endValue = optionObject.getString("seriesTitleName");
                        }
                        else if(filterType.equals("relatedTitles")){
                            startValue = optionObject.getString("relatedTitleValue");
                            endValue = optionObject.getString("relatedTitleValue");
                        }
                        else if(filterType.equals("category")){
                            startValue = optionObject.getString("cgName");
                            endValue = optionObject.getString("cgName");
                        }
                        else if(filterType.equals("subCategory")){
                            startValue = optionObject.getString("scgName");
                            endValue = optionObject.getString("scgName");
                        }
                        else if(filterType.equals("discount")){
                            // Same range fields as the left listener, read from the right option's
                            // tag.
                            startValue = optionObject.getString("discountStartValue");
                            endValue = optionObject.getString("discountEndValue");
                        }
                        else if(filterType.equals("manufacturer")){
                            startValue = optionObject.getString("manufacturerName");
                            endValue = optionObject.getString("manufacturerName");
                        }
                        else if(filterType.equals("artist")){
                            startValue = optionObject.getString("artistName");
                            endValue = optionObject.getString("artistName");
                        }
                        else if(filterType.equals("writer")){
                            startValue = optionObject.getString("writerName");
                            endValue = optionObject.getString("writerName");
                        }
                        else if(filterType.equals("price")){
                            // Price bounds are sent as the raw strings from the option, not the
                            // parsed doubles used for the initial check.
                            startValue = optionObject.getString("priceStart");
                            endValue = optionObject.getString("priceEnd");
                        }
                        else if(filterType.equals("series")){
                            startValue = optionObject.getString("seriesValue");
                            endValue = optionObject.getString("seriesValue");
                        }

                        notifyFilterChanged(filterType, startValue, endValue);
                    }
                    else{
                        notifyFilterChanged(filterType, "", "");
                    }
                }
                catch (Exception e){
                    // Same fallback as the left listener: any failure sends the filter as empty
                    // strings.
                    notifyFilterChanged(filterType, "", "");
                }

            }
        });
    }
}
