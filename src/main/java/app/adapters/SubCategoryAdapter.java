/*
 * Binds each JSON entry to a row that shows "subCategoryName" and keeps "subCategoryValue" as text
 * in the row's tag. A tap parses that text into a JSONObject and passes it to
 * BackIssuesFragment.openSearchPage or CategoryFragment.showSearchResult, whichever type the
 * adapter was given. With any other fragment the tap does nothing.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.home.BackIssuesFragment;
import app.home.CategoryFragment;

import com.midtowncomics.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Lists the sub-categories of a category page by name. A tap opens the search held in the
 * entry's "subCategoryValue" (JSON text of a search object) through the hosting page.
 */
public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.SubCategoryViewHolder> {

    /**
     * The caller's list is kept, not copied, so the item count reflects that list.
     */
    private ArrayList<JSONObject> items;
    private Context context;
    private Fragment fragment;

    public SubCategoryAdapter(ArrayList<JSONObject> items, Context context, Fragment fragment) {
        this.items = items;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SubCategoryViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public SubCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_sub_category, parent, false);
        return new SubCategoryViewHolder(view);
    }

    public class SubCategoryViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public SubCategoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvSubCategoryName);
        }

        public void bind(JSONObject entry) {
            try {
                nameView.setText(entry.getString("subCategoryName"));
                // The value stays as text in the tag and is parsed only on a tap, so a malformed
                // value fails then, inside the click's catch.
                nameView.setTag(entry.getString("subCategoryValue"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set on every bind, which replaces the listener of whatever entry the recycled row
            // held before.
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONObject data = new JSONObject(v.getTag().toString());
                        // Checked in this order; a fragment of neither type makes the tap a no-op.
                        if (fragment instanceof BackIssuesFragment) {
                            ((BackIssuesFragment) fragment).openSearchPage(data);
                        } else if (fragment instanceof CategoryFragment) {
                            ((CategoryFragment) fragment).showSearchResult(data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
