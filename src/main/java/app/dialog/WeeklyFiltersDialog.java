/*
 * Full-screen dialog that lists weekly-release category filters as checkboxes built from a JSON
 * array. Each entry supplies cg_id, cg_name and cg_counts. Only entries with a positive count get
 * a checkbox, labelled with the name and count and pre-checked when its id equals selectedId.
 * Checking a box passes its id to setCategory when the target is a WeeklyReleasesFragment, then
 * closes the dialog.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.midtowncomics.R;

import app.home.WeeklyReleasesFragment;

import app.navigation.FullScreenDialogFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeeklyFiltersDialog extends FullScreenDialogFragment {

    LinearLayout filtersContainer;
    ImageButton dismissButton;
    JSONArray filters;
    String selectedId;
    Fragment targetFragment;

    /**
     * filters may be null or empty, which gives an empty list. A null selectedId throws at the
     * first shown entry, and the caught exception leaves the list empty.
     */
    public WeeklyFiltersDialog(JSONArray filters, Fragment targetFragment, String selectedId){
        this.filters = filters;
        this.targetFragment = targetFragment;
        this.selectedId = selectedId;
    }

    private void populateFilters(){

        try{
            // Cleared first so that calling this again does not duplicate checkboxes.
            filtersContainer.removeAllViews();

            if(filters != null && filters.length() > 0){
                for(int i = 0; i < filters.length(); i++){
                    JSONObject filter = filters.getJSONObject(i);
                    String cg_id = filter.getString("cg_id");
                    String cg_name = filter.getString("cg_name");
                    String cg_counts = filter.getString("cg_counts");

                    // The count arrives as a string. For example, " 12 " trims to 12 and is shown,
                    // "0" is skipped, and a non-numeric value throws, ending the loop with only
                    // the earlier entries added.
                    int filterCounts = Integer.valueOf(cg_counts.trim()).intValue();

                    if(filterCounts > 0){
                        CheckBox filterButton = new CheckBox(getContext());
                        filterButton.setTag(cg_id);
                        filterButton.setText(cg_name + "(" + cg_counts + ")");
                        // setWidth takes pixels, so this width does not scale with screen density.
                        filterButton.setWidth(500);

                        if(cg_id.trim().equals(selectedId.trim())){
                            filterButton.setChecked(true);
                        }else{
                            filterButton.setChecked(false);
                        }

                        filterButton.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CheckBox thisButton = (CheckBox)v;
                                        // Only a click that leaves the box checked acts.
                                        // Unchecking the pre-selected box does nothing and keeps
                                        // the dialog open.
                                        if(thisButton.isChecked()){
                                            String tag = thisButton.getTag().toString();
                                            onFilterSelected(tag);
                                        }
                                    }

                                }
                        );

                        filtersContainer.addView(filterButton);
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void onFilterSelected(String cg_id){

        // Other target types are ignored, but dismiss() still runs.
        if(targetFragment instanceof WeeklyReleasesFragment){
                ((WeeklyReleasesFragment)targetFragment).setCategory(cg_id);
        }

        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_weekly_filters, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.filtersContainer = view.findViewById(R.id.llFiltersContainer);

        this.dismissButton = view.findViewById(R.id.btnDismiss);

        this.dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Must run after filtersContainer is assigned, since populateFilters clears it and adds
        // views to it.
        populateFilters();
    }

}
