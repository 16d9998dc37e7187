/*
 * Shows the gift card design images in a RecyclerView, marks the selected design with a red
 * background and sends a tapped design to the hosting fragment. bind stores the row's JSONObject
 * as the image's tag and starts a Picasso load of gc_design_img with a placeholder. It then
 * highlights the row when its gc_design_id matches the id given to the constructor. A tap parses
 * the tag into a new JSONObject and passes it through selectDesign to onDesignSelected, which is
 * called only when the fragment is a GiftCardFragment.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.midtowncomics.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

import app.home.GiftCardFragment;

public class GiftCardDesignAdapter extends RecyclerView.Adapter<GiftCardDesignAdapter.DesignViewHolder> {
    private ArrayList<JSONObject> items;
    private Context context;
    private Fragment fragment;
    /**
     * Compared with gc_design_id after trimming and without regard to case. In this class only the
     * constructor sets it.
     */
    String selectedDesignId;

    public GiftCardDesignAdapter(ArrayList<JSONObject> items, Context context, Fragment fragment, String selectedDesignId) {
        this.items = items;
        this.context = context;
        this.fragment = fragment;
        this.selectedDesignId = selectedDesignId;
    }

    @Override
    public DesignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.page_gift_card_design, parent, false);
        return new DesignViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DesignViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class DesignViewHolder extends RecyclerView.ViewHolder {
        ImageView designImage;

        public DesignViewHolder(View itemView) {
            super(itemView);
            designImage = itemView.findViewById(R.id.ivGCDesign);
        }

        public void bind(JSONObject design) {
            try {
                String designId = design.getString("gc_design_id");
                String designUrl = design.getString("gc_design_img");

                // The tag is the row object, so a click can rebuild the design without the list
                // position.
                designImage.setTag(design);

                //set the image here

                try {
                    // Picasso fills the view asynchronously and shows the placeholder until the
                    // image arrives or the load fails. The inner catch keeps a failure to start
                    // the load from skipping highlightDesign.
                    Picasso.get()
                            .load(designUrl)
                            .placeholder(R.drawable.imagecomingsoon_ful)
                            .into(designImage);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                highlightDesign(design);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Attached on every bind and outside the try, so the image responds to taps even if a
            // key was missing.
            setClickListener();
        }

        private void setClickListener() {
            try {
                designImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Parsed from the tag's JSON text, so the fragment gets a copy of the
                            // row rather than the list's own object.
                            JSONObject design = new JSONObject(view.getTag().toString());

                            selectDesign(design);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * The only path from a tap to the fragment. It does nothing for any host other than
         * GiftCardFragment.
         */
        private void selectDesign(JSONObject design) {
            if (fragment instanceof GiftCardFragment) {
                ((GiftCardFragment) fragment).onDesignSelected(design);
            }
        }

        private void highlightDesign(JSONObject design) {
            try {
                String designId = design.getString("gc_design_id");

                // A reused view is cleared first; only a matching design is then set red. A null
                // selectedDesignId or a missing gc_design_id throws and is caught.
                designImage.setBackgroundColor(Color.TRANSPARENT);
                if (designId.trim().toLowerCase().equals(selectedDesignId.trim().toLowerCase())) {
                    designImage.setBackgroundColor(fragment.getResources().getColor(R.color.red));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
