/*
 * Shows one category heading: newInstance stores the name in the arguments bundle under "cg_name",
 * and onViewCreated reads it back and writes it, trimmed, into the header TextView of the inflated
 * layout.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midtowncomics.R;

public class CategoryFragment extends Fragment {
	TextView categoryHeader;
	String categoryName = "";
	Fragment parentFragment;
	
	public CategoryFragment(Fragment parent) {
		parentFragment = parent;
	}
	
	public static CategoryFragment newInstance(String categoryName, Fragment parent) {
		final Bundle args = new Bundle();
		CategoryFragment category = new CategoryFragment(parent);
		args.putString("cg_name", categoryName);
		category.setArguments(args);
		return category;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_weekly_release_category, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        categoryHeader = (TextView) view.findViewById(R.id.tvCategoryHeader);
        
        // If the arguments bundle is missing, the exception is printed and categoryName keeps its
        // empty default; the heading step below still runs.
        try {
            if (getArguments().getString("cg_name") != null) {
            	categoryName = getArguments().getString("cg_name");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
        	String heading = categoryName.trim();
            // A blank name such as "  " trims to empty, so the header keeps whatever text the
            // layout gives it.
            if (!heading.isEmpty()) {
                categoryHeader.setText(heading);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }      		
	}
	
}
