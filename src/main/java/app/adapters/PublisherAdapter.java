/*
 * Shows a grid or list of publisher logos from JSON entries and sends a tap on a logo back to the
 * fragment that hosts the list. For each row, bind reads an image URL and a value from the entry,
 * loads the image with Picasso and stores the value as the view's tag. It then attaches a click
 * listener that parses that tag as JSON and passes it to the host fragment. Every failure is
 * printed and skipped, so a bad entry leaves a blank or placeholder logo rather than stopping the
 * list.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.home.BackIssuesFragment;
import app.home.CategoryFragment;

import com.midtowncomics.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class PublisherAdapter extends RecyclerView.Adapter<PublisherAdapter.PublisherViewHolder> {

    private ArrayList<JSONObject> items;
    private Context context;
    private Fragment fragment;
    int position = 0;

    /**
     * The list is held as passed, not copied, so later changes to it show up only after the caller
     * notifies the adapter.
     */
    public PublisherAdapter(ArrayList<JSONObject> items, Context context, Fragment fragment) {
        this.items = items;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(PublisherViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public PublisherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflate the custom layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_publisher, parent, false);

        // Return a new holder instance
        PublisherViewHolder viewHolder = new PublisherViewHolder(view);
        return viewHolder;
    }

    public class PublisherViewHolder extends RecyclerView.ViewHolder {
        ImageView logoView;
        public PublisherViewHolder(View itemView) {
            super(itemView);
            logoView = (ImageView)itemView.findViewById(R.id.ivPublisher);
        }

        /**
         * Runs on every bind and replaces the logo's previous listener, so a recycled holder never
         * keeps more than one.
         */
        private void setupClickListener(){
            try {
                logoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The tag is the characterValue string stored by bind. It must be JSON
                            // object text, or the constructor throws and the tap is only logged.
                            JSONObject data = new JSONObject(v.getTag().toString());
                            // Only a BackIssuesFragment or CategoryFragment host receives the tap.
                            // Any other fragment ignores it.
                            if (fragment instanceof BackIssuesFragment) {
                                BackIssuesFragment backIssuesFragment = (BackIssuesFragment) fragment;
                                backIssuesFragment.openSearchPage(data);
                            } else if (fragment instanceof CategoryFragment) {
                                ((CategoryFragment) fragment).showSearchResult(data);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * The order matters: the tag has to be set before setupClickListener, because the listener
         * reads the tag when the logo is tapped rather than when it is attached.
         */
        public void bind(JSONObject entry){
            try {
                // getString throws if either key is missing. The outer catch then skips loading,
                // so the tag keeps whatever an earlier bind of this recycled view left there.
                String characterImage = entry.getString("characterImageUrl");
                String characterValue = entry.getString("characterValue");
                logoView.setTag(characterValue);
                    try{
                        Picasso picasso = Picasso.get();
                        // The placeholder shows while the image loads and stays if the URL gives
                        // nothing.
                        picasso.load(characterImage).placeholder(R.drawable.imagecomingsoon_ful).into(logoView);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
            }catch (Exception e){
                e.printStackTrace();
            }
            setupClickListener();
        }
    }

}
