/*
 * Shows the shopper's preview titles in three sections (pending, processed and cancelled), each
 * made of a list container, an empty placeholder and a progress container. onViewCreated gets an
 * ItemQueryViewModel, sets every section to show only its progress container and calls loadTitles.
 * loadTitles observes the query for AppConstants.shopperId and passes three arrays from the
 * response to the show methods. Each show method hides its progress container and fills the list
 * with one PreviewItemFragment per title, or shows the placeholder. Those rows call
 * openPreviewOrderDetail, which opens OrderDetailFragment2 through MainActivity's frame switcher.
 */
package app.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.api.ApiResponse;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.events.BackPressListener;
import app.events.EventBus;
import app.viewmodel.ItemQueryViewModel;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreviewsFragment extends Fragment implements BackPressListener {
    /**
     * Created in onViewCreated and scoped to this fragment; loadTitles reads it.
     */
    ItemQueryViewModel viewModel;
    /**
     * Three layouts per section: before a response only the progress container is visible; after
     * one, the progress container is hidden and either the list or the placeholder is shown.
     */
    LinearLayout pendingContainer;
    LinearLayout pendingEmptyContainer;
    LinearLayout pendingProgressContainer;

    LinearLayout processedContainer;
    LinearLayout processedEmptyContainer;
    LinearLayout processedProgressContainer;

    LinearLayout cancelledContainer;
    LinearLayout cancelledEmptyContainer;
    LinearLayout cancelledProgressContainer;

    /**
     * Registration happens at construction, before the fragment is attached to any activity.
     */
    public PreviewsFragment(){
        EventBus.register(this);
    }
    /**
     * Same steps as the pending and processed methods: hide the progress container, clear the
     * list, then add a row per title, or show the placeholder when the array is null or empty.
     * With two titles, two PreviewItemFragment rows are added, each in its own committed
     * transaction, with this fragment as their parent so their clicks come back here.
     */
    private void showCancelledTitles(JSONArray titles){
        try{
            this.cancelledProgressContainer.setVisibility(View.GONE);
            this.cancelledContainer.removeAllViews();
            if(titles != null){
                if(titles.length() > 0){
                    cancelledContainer.setVisibility(View.VISIBLE);
                    cancelledEmptyContainer.setVisibility(View.GONE);
                    for(int i = 0; i < titles.length(); i++){
                        JSONObject item = titles.getJSONObject(i);
                        PreviewItemFragment previewFrag = new PreviewItemFragment(item , this);
                        // Rows of each section share one tag that names that section.
                        getChildFragmentManager().beginTransaction().add(cancelledContainer.getId() , previewFrag , "displayCancelledTitles").commit();
                    }
                }
                else{
                    cancelledContainer.setVisibility(View.GONE);
                    cancelledEmptyContainer.setVisibility(View.VISIBLE);
                }
            }
            else{
                cancelledContainer.setVisibility(View.GONE);
                cancelledEmptyContainer.setVisibility(View.VISIBLE);
            }
        }
        catch(Exception e){
            // A title that is not a JSON object stops the loop; rows already added stay in the
            // list.
            e.printStackTrace();
        }
    }
    private void showPendingTitles(JSONArray titles){
        try{
            this.pendingProgressContainer.setVisibility(View.GONE);
            this.pendingContainer.removeAllViews();
            if(titles != null){
                if(titles.length() > 0){
                    pendingContainer.setVisibility(View.VISIBLE);
                    pendingEmptyContainer.setVisibility(View.GONE);
                    for(int i = 0; i < titles.length(); i++){
                        JSONObject item = titles.getJSONObject(i);
                        PreviewItemFragment previewFrag = new PreviewItemFragment(item , this);
                        getChildFragmentManager().beginTransaction().add(pendingContainer.getId() , previewFrag , "displayPendingTitles").commit();
                    }
                }
                else{
                    pendingContainer.setVisibility(View.GONE);
                    pendingEmptyContainer.setVisibility(View.VISIBLE);
                }
            }
            else{
                pendingContainer.setVisibility(View.GONE);
                pendingEmptyContainer.setVisibility(View.VISIBLE);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    private void showProcessedTitles(JSONArray titles){
        try{
            this.processedProgressContainer.setVisibility(View.GONE);
            this.processedContainer.removeAllViews();
            if(titles != null){
                if(titles.length() > 0){
                    processedContainer.setVisibility(View.VISIBLE);
                    processedEmptyContainer.setVisibility(View.GONE);
                    for(int i = 0; i < titles.length(); i++){
                        JSONObject item = titles.getJSONObject(i);
                        PreviewItemFragment previewFrag = new PreviewItemFragment(item , this);
                        getChildFragmentManager().beginTransaction().add(processedContainer.getId() , previewFrag , "displayProcessedTitles").commit();
                    }
                }
                else{
                    processedContainer.setVisibility(View.GONE);
                    processedEmptyContainer.setVisibility(View.VISIBLE);
                }
            }
            else{
                processedContainer.setVisibility(View.GONE);
                processedEmptyContainer.setVisibility(View.VISIBLE);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    private void loadTitles(){
        // The observer is bound to the view lifecycle and handles every response while the view
        // exists; status "0" is the only success value.
        viewModel.loadUnprocessedTitles(AppConstants.shopperId).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try{

                    JSONArray pendingTitles = null;
                    JSONArray processedTitles = null;
                    JSONArray cancelledTitles = null;
                    boolean success = apiResponse.getStatus().equals("0");
                    if(success){
                        //pending titles...
                        if(!CheckoutUtils.isMissingArray(apiResponse.getData() , "pendingTitlesList")){
                            pendingTitles = apiResponse.getData().getJSONArray("pendingTitlesList");
                        }

                        //processed titles
                        if(!CheckoutUtils.isMissingArray(apiResponse.getData() , "processedTitlesList")){
                            processedTitles = apiResponse.getData().getJSONArray("processedTitlesList");
                        }

                        //cancelled titles...
                        if(!CheckoutUtils.isMissingArray(apiResponse.getData(), "cancelledTitlesList")){
                            cancelledTitles = apiResponse.getData().getJSONArray("cancelledTitlesList");
                        }

                    }
                    // On a non-success status no alert is shown and all three arrays stay null, so
                    // each section drops its progress container and shows its placeholder.
                    showPendingTitles(pendingTitles);
                    showProcessedTitles(processedTitles);
                    showCancelledTitles(cancelledTitles);

                }
                catch(Exception e){
                    // An exception before the show calls leaves every progress container visible,
                    // since only the show methods hide them.
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // A host that isn't MainActivity, or a null activity, is ignored here so that creation
            // continues.
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.scrollToTop();
        }
        catch(Exception e){

        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_my_previews_items, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layouts are looked up and put in their loading state before loadTitles observes the
        // query, so any response finds every field bound.
        viewModel = ViewModelProviders.of(this).get(ItemQueryViewModel.class);
        pendingContainer = (LinearLayout) view.findViewById(R.id.llPendingTitlesContainer);
        pendingEmptyContainer = (LinearLayout) view.findViewById(R.id.llPendingTitlesEmptyContainer);
        pendingProgressContainer = (LinearLayout) view.findViewById(R.id.llPendingTitlesProgressBarContainer);
        pendingContainer.setVisibility(View.GONE);
        pendingEmptyContainer.setVisibility(View.GONE);
        pendingProgressContainer.setVisibility(View.VISIBLE);

        processedContainer = (LinearLayout) view.findViewById(R.id.llProcessedTitlesContainer);
        processedEmptyContainer = (LinearLayout) view.findViewById(R.id.llProcessedTitlesEmptyContainer);
        processedProgressContainer = (LinearLayout) view.findViewById(R.id.llProcessedTitlesProgressBarContainer);
        processedContainer.setVisibility(View.GONE);
        processedEmptyContainer.setVisibility(View.GONE);
        processedProgressContainer.setVisibility(View.VISIBLE);

        cancelledContainer = (LinearLayout) view.findViewById(R.id.llCancelledTitlesContainer);
        cancelledEmptyContainer = (LinearLayout) view.findViewById(R.id.llCancelledTitlesEmptyContainer);
        cancelledProgressContainer = (LinearLayout) view.findViewById(R.id.llCancelledTitlesProgressBarContainer);
        cancelledContainer.setVisibility(View.GONE);
        cancelledEmptyContainer.setVisibility(View.GONE);
        cancelledProgressContainer.setVisibility(View.VISIBLE);

        loadTitles();
    }

    public void openPreviewOrderDetail(JSONObject item , String sender){
        try{
            // The sender is trimmed and compared case-insensitively, so " TVORDERID" matches; any
            // other sender does nothing.
            if(sender.trim().toLowerCase().equals("tvOrderID".toLowerCase())){
                // A missing od_id, or a host that isn't MainActivity, throws here and is silently
                // ignored, so no page opens.
                String orderID = item.getString("od_id");
                OrderDetailFragment2 orderDetailPage = new OrderDetailFragment2(orderID);
                MainActivity mainActivity = (MainActivity) getActivity();
                // The detail page is switched in through the activity's frame switcher under the
                // tag "previewsOrderDetailPage".
                mainActivity.getFrameSwitcher().switchFrame(orderDetailPage, "previewsOrderDetailPage");
            }
        }
        catch(Exception e){

        }
    }
    /**
     * Back presses reaching this fragment cause no action.
     */
    @Override
    public void onBackPressed() {

    }
}
