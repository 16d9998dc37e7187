/*
 * Shows one sub-publisher heading in a pull-list menu. newInstance stores the sub-publisher JSON
 * as a string argument, and onViewCreated parses it, binds the name with an optional count and
 * wires a click on the title. A click passes both mn_id and sub_mn_id to the parent's applyFilter
 * when the parent is a PullListMenuDialog, where the publisher heading sends "0" as the sub id.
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

public class SubPublisherHeadingFragment extends Fragment
{
    /**
     * Parsed from the objPublisher argument. It stays null when that argument is absent or
     * invalid, and then bindTitle does nothing.
     */
    JSONObject subPublisher = null;
    TextView titleView;
    Fragment parentFragment;

    public SubPublisherHeadingFragment(Fragment parentFragmentIn)
    {
        parentFragment = parentFragmentIn;
    }

    private void openSubPublisherPulls() {
        // With any other parent type the click does nothing. A missing mn_id or sub_mn_id throws
        // JSONException, which is caught and printed.
        if(parentFragment instanceof PullListMenuDialog) {
            try {
                String mnId = subPublisher.getString("mn_id");
                String subMnId = subPublisher.getString("sub_mn_id");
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
            if (subPublisher != null) {
                String title = subPublisher.getString("sub_mn_name").trim();
                String pullCount = subPublisher.getString("sub_mn_count").trim();
                // sub_mn_count must be an integer or the title is left unset. For name "Beta" with
                // count "3" the text is "Beta(3)"; with count "0" it is just "Beta".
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

    public static SubPublisherHeadingFragment newInstance(JSONObject pubIn, Fragment parentFragmentIn) {
        Bundle args = new Bundle();
        SubPublisherHeadingFragment fragment = new SubPublisherHeadingFragment(parentFragmentIn);
        // Uses the same objPublisher key as the publisher heading; only the fields read from the
        // JSON differ.
        args.putString("objPublisher", pubIn.toString());

        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pull_list_menu_sub_heading_single, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Same view id as the publisher heading, found in the sub-heading layout.
        titleView = view.findViewById(R.id.tvPublisherSub);

        try {
            if (getArguments().getString("objPublisher") != null) {
                subPublisher = new JSONObject(getArguments().getString("objPublisher"));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSubPublisherPulls();
            }
        });

        // Runs after the parse and the view lookup, because bindTitle needs both.
        bindTitle();
    }
}
