/*
 * Lists search suggestions whose labels are rendered as HTML, with alternating row shading.
 * Tapping a row writes that suggestion's value into the activity's search bar without submitting
 * it. onCreateViewHolder looks up the search bar, and each row's listener uses that field later.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midtowncomics.R;

import java.util.ArrayList;

import app.model.SpinnerItem;

public class SearchSuggestionAdapter extends RecyclerView.Adapter<SearchSuggestionAdapter.SuggestionViewHolder>{

    private ArrayList<SpinnerItem> suggestions;
    private SearchView searchView;
    private Activity activity;
    private Context context;

    public SearchSuggestionAdapter(ArrayList<SpinnerItem> items, Activity activity, Context context) {
        this.suggestions = items;
        this.activity = activity;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    @Override
    public void onBindViewHolder(SuggestionViewHolder holder, final int position) {
        // The label is what the row shows, and the value is what gets written into the search
        // field.
        final String text = suggestions.get(position).getLabel();
        final String query = suggestions.get(position).getValue();
        holder.suggestionText.setText(Html.fromHtml(text));
        holder.query = query;
        // Even rows get the table_header colour and odd rows are transparent, so rows 0, 2 and 4
        // are shaded. Both branches set a colour so that a recycled view never keeps the other
        // shade.
        if (position % 2 == 0) {
            holder.suggestionText.setBackgroundColor(context.getResources().getColor(R.color.table_header));
        } else {
            holder.suggestionText.setBackgroundColor(Color.TRANSPARENT);
        }

        holder.suggestionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads holder.query when the row is tapped, so a recycled holder writes its
                // latest bound value. Passing false fills the field without submitting the query.
                searchView.setQuery(holder.query, false);
            }
        });
    }

    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflate the custom layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_search_suggestion_item, parent, false);

        // Holders are always created before any bind, so searchView is set by the time a click
        // listener can use it.
        searchView = (SearchView) activity.findViewById(R.id.svSearchbBar);

        // Return a new holder instance
        SuggestionViewHolder viewHolder = new SuggestionViewHolder(view);
        return viewHolder;
    }

    public class SuggestionViewHolder extends RecyclerView.ViewHolder {
        public TextView suggestionText;
        public String query;
        public SuggestionViewHolder(View itemView) {
            super(itemView);
            suggestionText = (TextView) itemView.findViewById(R.id.suggestion);
        }
    }
}
