/*
 * Shows one publisher heading in a pull-list menu. newInstance stores the publisher JSON as a
 * string argument, and onViewCreated parses it back. It then binds the name with an optional count
 * and wires a click on the title. A click hands the publisher's mn_id, with sub id "0", to the
 * parent's applyFilter, but only when the parent given to the constructor is a PullListMenuDialog;
 * with any other parent the click does nothing.
 */
package app.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.midtowncomics.R;

import dialogs.PullListMenuDialog;

import org.json.JSONObject;

public class PublisherHeadingFragment extends Fragment
{
    /**
     * Parsed from the objPublisher argument in onViewCreated. It stays null if that argument is
     * absent or not valid JSON, and then bindTitle leaves the title as inflated.
     */
    JSONObject publisher = null;
    TextView titleView;
    Fragment parentFragment;

    public PublisherHeadingFragment(Fragment parentFragmentIn)
    {
        parentFragment = parentFragmentIn;
    }

    private void openPublisherPulls() {
        if(parentFragment instanceof PullListMenuDialog) {
            try {
                String mnId = publisher.getString("mn_id");
                // Passes "0" as the sub id, where the sub-publisher heading passes its own
                // sub_mn_id. A missing mn_id throws JSONException, which is caught and printed.
                String subMnId = "0";
                PullListMenuDialog parent = (PullListMenuDialog) parentFragment;
                parent.applyFilter(mnId, subMnId);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void bindTitle() {
        try {
            if (publisher != null) {
                String title = publisher.getString("mn_name").trim();
                String pullCount = publisher.getString("mn_count").trim();
                // mn_count must parse as an integer; otherwise the exception is caught and the
                // title is not set. For name "Alpha" and count "12" the text becomes "Alpha(12)",
                // and for count "0" it is just "Alpha".
                int iCount = Integer.valueOf(pullCount.trim());

                if (iCount > 0) {
                    titleView.setText(Html.fromHtml(title + "(" + pullCount + ")"));
                } else {
                    titleView.setText(Html.fromHtml(title));
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static PublisherHeadingFragment newInstance(JSONObject pubIn, Fragment parentFragmentIn) {
        Bundle args = new Bundle();
        PublisherHeadingFragment fragment = new PublisherHeadingFragment(parentFragmentIn);
        // The JSON is carried as a string because a Bundle cannot hold a JSONObject. The parent
        // fragment is kept only in a field, not in the arguments.
        args.putString("objPublisher", pubIn.toString());

        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pull_list_menu_heading_single, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.tvPublisherSub);

        try {
            if (getArguments().getString("objPublisher") != null) {
                publisher = new JSONObject(getArguments().getString("objPublisher"));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPublisherPulls();
            }
        });

        // Runs after titleView is found and the publisher is parsed, because bindTitle reads both.
        bindTitle();
    }
}
