/*
 * Shows one checkbox per newsletter, labelled with its name and checked from the record's
 * isSubscribed value, and reports each tap to a NewsletterSubscriptionFragment. bind stores the
 * record as the checkbox tag and then attaches a click listener that copies that record, writes
 * the new checked state into the copy and passes it on with the control name "chkNewsletter".
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.midtowncomics.R;

import app.home.NewsletterSubscriptionFragment;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewsletterAdapter extends RecyclerView.Adapter<NewsletterAdapter.NewsletterViewHolder> {
    private ArrayList<JSONObject> items;
    private Context context;
    private Fragment fragment;

    public NewsletterAdapter(ArrayList<JSONObject> items, Context context, Fragment fragment)
    {
        this.items = items;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() { return items.size(); }

    @Override
    public void onBindViewHolder(NewsletterViewHolder newsletterViewHolder, int i) {
        JSONObject item = items.get(i);
        newsletterViewHolder.bind(item);
    }

    @Override
    public NewsletterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.page_newsletter_subscriber_single, viewGroup, false);

        return new NewsletterViewHolder(view);
    }

    public class NewsletterViewHolder extends RecyclerView.ViewHolder {
        CheckBox newsletterCheckBox;

        public NewsletterViewHolder(View itemView) {
            super(itemView);

            this.newsletterCheckBox = itemView.findViewById(R.id.chkNewsletter);
        }

        /**
         * A click listener rather than a check-change listener is used, so the setChecked call in
         * bind produces no event; only taps do.
         */
        private void setClickListeners() {
            try {
                this.newsletterCheckBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            // Read after the tap has already toggled the box, so this is the new
                            // state.
                            boolean isChecked = ((CheckBox)view).isChecked();

                            String tagString = view.getTag().toString();
                            // Parsing the tag's string form gives a copy, so the adapter's record
                            // keeps its old isSubscribed value and a later rebind of this row
                            // shows that old value unless the list itself is changed.
                            JSONObject tag = new JSONObject(tagString);

                            tag.put("isSubscribed", isChecked ? "true" : "false");

                            if (fragment instanceof NewsletterSubscriptionFragment) {
                                ((NewsletterSubscriptionFragment) fragment).handleNewsletterEvent(tag, "chkNewsletter");
                            }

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
         * Label and tag are set before the checked state, and listeners are attached last even if
         * reading the record failed.
         */
        public void bind(JSONObject music) {
            try {
                String newsletterID = music.getString("nlID").trim();
                String newsletterName = music.getString("nlName").trim();
                // Boolean.valueOf is true only for "true" in any letter case; "1", "yes" or an
                // empty string all leave the box unchecked.
                boolean isSubscribed = Boolean.valueOf(music.getString("isSubscribed").trim());

                this.newsletterCheckBox.setText(newsletterName);
                this.newsletterCheckBox.setTag(music);

                if (isSubscribed) {
                    this.newsletterCheckBox.setChecked(true);
                } else {
                    this.newsletterCheckBox.setChecked(false);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            setClickListeners();
        }

    }
}
