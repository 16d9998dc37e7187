/*
 * Lists unread notifications as single text rows showing each record's message, and forwards a tap
 * on a row's text to openNotification on a PushNotificationSettingsFragment along with that row's
 * record. bind sets the text and the tag and then attaches the listener, so a tap delivers the
 * record last bound to that holder.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.midtowncomics.R;

import app.account.PushNotificationSettingsFragment;

import java.util.ArrayList;

import org.json.JSONObject;

public class UnreadNotificationAdapter extends RecyclerView.Adapter<UnreadNotificationAdapter.UnreadNotificationViewHolder> {
    private ArrayList<JSONObject> items;
    private Context context;
    private Fragment fragment;

    String emptyPrefix = "";

    public UnreadNotificationAdapter(ArrayList<JSONObject> items, Context context, Fragment fragment)
    {
        this.items = items;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() { return this.items.size(); }

    @Override
    public void onBindViewHolder(UnreadNotificationViewHolder unreadNotificationViewHolder, int i) {
        JSONObject item = this.items.get(i);
        unreadNotificationViewHolder.bind(item);
    }

    @Override
    public UnreadNotificationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.page_push_notification_single_unread, viewGroup, false);

        return new UnreadNotificationViewHolder(view);
    }

    public class UnreadNotificationViewHolder extends RecyclerView.ViewHolder {
        TextView unreadNameView;

        public UnreadNotificationViewHolder(View itemView) {
            super(itemView);

            this.unreadNameView = itemView.findViewById(R.id.tvNotificationUnreadName);
        }

        /**
         * Called from bind for each row, replacing any listener left from the holder's previous
         * record.
         */
        private void setClickListeners() {
            try {
                this.unreadNameView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            // The tag is used as is, not copied, so the fragment receives the same
                            // JSONObject the adapter's list holds and any change it makes is seen
                            // on the next bind.
                            JSONObject tag = (JSONObject)view.getTag();

                            if (fragment instanceof PushNotificationSettingsFragment) {
                                ((PushNotificationSettingsFragment) fragment).openNotification(tag);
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
         * If the record has no message key, neither text nor tag is updated, so the row keeps its
         * previous content and a tap passes whatever tag the holder had before, possibly null.
         */
        public void bind(JSONObject music) {
            try {
                String message = music.getString("message");

                this.unreadNameView.setText(message);
                this.unreadNameView.setTag(music);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            setClickListeners();
        }

    }
}
