/*
 * Shows one sub-category heading: newInstance stores the name in the arguments bundle under
 * "scg_name", and onViewCreated reads it back and writes it, trimmed, into the header TextView of
 * the inflated layout.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midtowncomics.R;

public class SubCategoryFragment extends Fragment {
    TextView subCategoryHeader;
    String subCategoryName = "";
    Fragment parentFragment;

    public SubCategoryFragment(Fragment parent)
    {
        parentFragment = parent;
    }

    public static SubCategoryFragment newInstance(String subCategoryName, Fragment parent) {
        final Bundle args = new Bundle();
        SubCategoryFragment subCategory = new SubCategoryFragment(parent);
        args.putString("scg_name", subCategoryName);
        subCategory.setArguments(args);
        return subCategory;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weekly_release_sub_category, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        subCategoryHeader = (TextView) view.findViewById(R.id.tvSubCategoryHeader);

        // If the arguments bundle is missing, the exception is printed and subCategoryName keeps
        // its empty default, so the heading step below still runs.
        try {
            if (getArguments().getString("scg_name") != null) {
                subCategoryName = getArguments().getString("scg_name");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String heading = subCategoryName.trim();
            // A blank name trims to empty, so the header keeps whatever text the layout gives it.
            if (!heading.isEmpty()) {
                subCategoryHeader.setText(heading);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
