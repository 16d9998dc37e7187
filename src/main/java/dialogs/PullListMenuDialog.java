package dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.alerts.AlertHelper;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.fragments.PublisherHeadingFragment;
import app.fragments.SubPublisherHeadingFragment;
import app.home.PullListBrowseFragment;
import app.navigation.FullScreenDialogFragment;
import app.api.ApiResponse;
import app.viewmodel.OrderQueryViewModel;

import com.midtowncomics.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Full-screen menu listing pull list publishers from the server, with a free-text search. Both a
 * search and a publisher choice are passed on to a PullListBrowseFragment target.
 */
public class PullListMenuDialog extends FullScreenDialogFragment {

    LinearLayout publisherContainer;
    Fragment targetFragment;
    ImageButton dismissButton;
    Button searchButton;
    EditText searchField;

    OrderQueryViewModel pullListViewModel;

    /**
     * The target must be a PullListBrowseFragment for applyFilter or applySearch to act. With any
     * other type they return without calling dismiss().
     */
    public PullListMenuDialog(Fragment targetFragment) {
        super();
        this.targetFragment = targetFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_pull_list_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Initialize view model
        pullListViewModel = ViewModelProviders.of(this).get(OrderQueryViewModel.class);

        //Initialize UI elements
        publisherContainer = view.findViewById(R.id.llPublisherContainer);
        searchField = view.findViewById(R.id.etSearchPullList);
        dismissButton = view.findViewById(R.id.btnDismiss);

        //Bind listener
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Close the dialog
                dismiss();
            }
        });


        searchButton = view.findViewById(R.id.btnSearchPullList);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Get the search value
                String searchValue = searchField.getText().toString();

                // Input that is empty or only whitespace is rejected. Otherwise the untrimmed text
                // is sent with "0" for both publisher ids.
                if (!searchValue.trim().isEmpty()) {

                    applySearch("0", "0", searchValue);

                } else {
                    AlertHelper.showAlert(getContext(), "Please enter search value").show();
                }
            }
        });

        //Load the publishers
        loadPublishers();
    }

    /**
     * On a non-"0" status the message is shown and populateMenu still runs with null, which
     * empties the container.
     */
    private void loadPublishers() {

        //Observe the response from the server
        pullListViewModel.getPullListPublishers(AppConstants.shopperId).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {

                JSONArray pullListPublisherList = null;

                try {

                    //Check if the response is a success
                    if (apiResponse.getStatus().equals("0")) {

                        //Check if data is available
                        if (!CheckoutUtils.isArrayMissing(apiResponse.getData(), "pullListPublisherList")) {

                            pullListPublisherList = apiResponse.getData().getJSONArray("pullListPublisherList");
                        }
                    } else {
                        //Display the message to the user
                        AlertHelper.showAlert(getContext(), apiResponse.getMessage()).show();
                    }


                    //Populate the contents
                    populateMenu(pullListPublisherList);

                } catch (Exception ex) {

                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the menu from a flat list in which every item adds a sub heading. A publisher heading
     * is added before an item whenever its trimmed "mn_name" differs from the previous item's.
     * Grouping therefore needs same-name items to sit next to each other: names A, A, B, A give
     * headings A, B, A over 2, 1 and 1 sub headings. A missing "mn_name" ends the loop in the
     * empty catch, and whatever was already added stays.
     */
    private void populateMenu(JSONArray pullListPublisherList) {

        try {

            //Clear all the current views
            publisherContainer.removeAllViews();

            //Check if the data is available
            if (pullListPublisherList != null) {

                //Check if there is data
                if (pullListPublisherList.length() > 0) {

                    //This string will have the main heading
                    String mainHeadingName = "";

                    //Set the indicator which can allow creation of new publisher headings
                    Boolean allowMainHeading = false;

                    //Loop through the items
                    for (int i = 0; i < pullListPublisherList.length(); i++) {

                        //Get the object at the index
                        JSONObject mainMenuItem = pullListPublisherList.getJSONObject(i);

                        //Check if the current main menu is same as the previous one
                        if (!mainHeadingName.trim().equals(mainMenuItem.getString("mn_name").trim())) {

                            //Allow a new main heading
                            allowMainHeading = true;
                        }

                        //Check if a new main heading is allowed
                        if (allowMainHeading) {

                            //Create and add the normal heading using the mainMenuItem data
                            PublisherHeadingFragment mainHeading = PublisherHeadingFragment.newInstance(mainMenuItem, this);

                            //Bind the heading to the container
                            getChildFragmentManager().beginTransaction()
                                    .add(publisherContainer.getId(), mainHeading, "PullList Menu heading")
                                    .commit();

                            //Reset the allow main heading variable
                            allowMainHeading = false;
                        }

                        //Create the sub heading frag
                        SubPublisherHeadingFragment subHeading = SubPublisherHeadingFragment.newInstance(mainMenuItem, this);

                        //Bind the sub heading frag
                        getChildFragmentManager().beginTransaction()
                                .add(publisherContainer.getId(), subHeading, "PullList Menu Sub Heading")
                                .commit();

                        //Set the new main heading name
                        mainHeadingName = mainMenuItem.getString("mn_name").trim();

                    }
                }
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Passes "" as the search value, while applySearch passes on the typed text.
     */
    public void applyFilter(String publisherId, String subPublisherId) {

        //Check the target fragment type
        if (targetFragment instanceof PullListBrowseFragment) {
            ((PullListBrowseFragment) targetFragment).setFilters(publisherId, subPublisherId, "");

            //Close the dialog
            dismiss();
        }
    }

    public void applySearch(String publisherId, String subPublisherId, String searchValue) {

        //Check the target fragment type
        if (targetFragment instanceof PullListBrowseFragment) {
            ((PullListBrowseFragment) targetFragment).setFilters(publisherId, subPublisherId, searchValue);

            //Close the dialog
            dismiss();
        }
    }
}
