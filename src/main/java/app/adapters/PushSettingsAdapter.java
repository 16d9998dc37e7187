/*
 * Lists push notification types as a name and a checkbox, checking the box when the type's id
 * matches the record's selected_notification_type_id. A tap on the box sends the type id, the
 * stored selected_notification_status and a new status string to a
 * PushNotificationSettingsFragment. The listener casts the tag directly instead of parsing a copy,
 * so it reads the same JSONObject that sits in the adapter's list.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.midtowncomics.R;

import app.account.PushNotificationSettingsFragment;

import java.util.ArrayList;

import org.json.JSONObject;

public class PushSettingsAdapter extends RecyclerView.Adapter<PushSettingsAdapter.PushSettingsViewHolder> {
    private ArrayList<JSONObject> items;
    private Context context;
    private Fragment fragment;

    String emptyPrefix = "";

    public PushSettingsAdapter(ArrayList<JSONObject> items, Context context, Fragment fragment)
    {
        this.items = items;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() { return this.items.size(); }

    @Override
    public void onBindViewHolder(PushSettingsViewHolder pushSettingsViewHolder, int i) {
        JSONObject item = this.items.get(i);
        pushSettingsViewHolder.bind(item);
    }

    @Override
    public PushSettingsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.page_push_notification_settings_single, viewGroup, false);

        return new PushSettingsViewHolder(view);
    }

    public class PushSettingsViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        CheckBox selectionCheckBox;

        public PushSettingsViewHolder(View itemView) {
            super(itemView);

            this.nameView = itemView.findViewById(R.id.tvNotificationTypeName);
            this.selectionCheckBox = itemView.findViewById(R.id.chkNotificationTypeID);
        }

        /**
         * Replaced on every bind; because it listens for clicks rather than check changes, the
         * setChecked in bind reports nothing.
         */
        private void setClickListeners() {
            try {
                this.selectionCheckBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            // The cast relies on bind having set a JSONObject tag; if bind failed
                            // earlier the tag is null and the getString call throws, which is
                            // caught and printed.
                            JSONObject tag = (JSONObject)view.getTag();
                            String notification_type_id = tag.getString("notification_type_id");
                            // The status passed on is the one stored in the record at bind time,
                            // not one derived from the checkbox.
                            String selected_notification_status = tag.getString("selected_notification_status");
                            // "0" when checked, "1" when unchecked
                            String newValue = ((CompoundButton)view).isChecked() ? "0" : "1";

                            if (fragment instanceof PushNotificationSettingsFragment) {
                                ((PushNotificationSettingsFragment) fragment).updateSetting(notification_type_id, selected_notification_status, newValue);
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
         * Fields are read untrimmed and compared trimmed; for example ids "12" and " 12" match and
         * check the box, while "12" and "120" do not.
         */
        public void bind(JSONObject music) {
            try {
                String notification_type_id = music.getString("notification_type_id");
                String notification_type_heading = music.getString("notification_type_heading");
                String selected_notification_type_id = music.getString("selected_notification_type_id");

                this.nameView.setText(notification_type_heading);
                // The tag is set before the checked state, so any tap after bind finds the current
                // record.
                this.selectionCheckBox.setTag(music);

                if(notification_type_id.trim().equals(selected_notification_type_id.trim()))
                {
                    this.selectionCheckBox.setChecked(true);
                }
                else {
                    this.selectionCheckBox.setChecked(false);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            setClickListeners();
        }

    }
}
