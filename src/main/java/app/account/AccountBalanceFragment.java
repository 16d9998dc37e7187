/*
 * Shows the balance for the shopper whose id is in AppConstants.shopperId: a summary line and a
 * list of history rows, where each row is a child fragment. onViewCreated binds the views, shows
 * only the progress card, and asks SeriesViewModel for the data. The observer then hides progress,
 * reveals both cards, and passes the summary object and history array to the two display methods;
 * either of these may be null. A row's tap calls back into openOrderDetail or
 * openPreviewOrderDetail, which push a detail page through the FrameSwitcher built in
 * onViewCreated, so those calls need the view to exist.
 */
package app.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.navigation.FrameSwitcher;
import app.viewmodel.SeriesViewModel;
import app.events.BackPressListener;
import app.events.EventBus;
import app.api.ApiResponse;

public class AccountBalanceFragment extends Fragment implements BackPressListener {
    TextView summaryText;
    SeriesViewModel viewModel;
    CardView summaryContainer;
    CardView historyContainer;
    CardView progressContainer;
    LinearLayout historyListContainer;
    LinearLayout emptyContainer;
    ArrayList<JSONObject> historyItems = new ArrayList<>();

    public AccountBalanceFragment() {
        super();
        // Registers with the EventBus as soon as the object is built, before any lifecycle
        // callback runs.
        EventBus.register(this);
    }

    /**
     * Built in onViewCreated from the activity's support fragment manager, so it is null until the
     * view has been created.
     */
    private FrameSwitcher navigator;


    /**
     * Rebuilds the list on every call. Old rows are cleared first so a repeated response does not
     * stack rows. A null or empty array hides the list and shows the empty container.
     */
    private void displayAccountBalanceHistory(JSONArray arrHistory) {
        try {
            emptyContainer.setVisibility(View.GONE);
            historyListContainer.setVisibility(View.GONE);
            // Rows are child fragments, so each one is removed through the child fragment manager
            // in its own transaction as well as by clearing the container's views below.
            for (Fragment child : getChildFragmentManager().getFragments()) {
                getChildFragmentManager().beginTransaction().remove(child).commit();
            }
            historyListContainer.removeAllViews();

            // A response without accountBalanceHistoryList arrives here as null. An empty array
            // fails length()<=0 the same way. Both end with only the empty container visible.
            if (arrHistory == null || arrHistory.length()<=0) {
                emptyContainer.setVisibility(View.VISIBLE);
                return;
            }

            emptyContainer.setVisibility(View.GONE);
            historyListContainer.setVisibility(View.VISIBLE);
            AccountBalanceHistoryRowFragment detailRow;
            JSONObject historyItem;
            // Adds one row fragment per entry, in array order, into the same container under the
            // tag "ABHistoryRow". This fragment is passed as the parent that the row calls back
            // when its order id is tapped.
            for (int i = 0; i < arrHistory.length(); i++) {

                historyItem = arrHistory.getJSONObject(i);
                detailRow = AccountBalanceHistoryRowFragment.newInstance(historyItem,this, false, "MyAccountBalanceHistory");
                getChildFragmentManager().beginTransaction()
                    .add(historyListContainer.getId(), detailRow, "ABHistoryRow")
                    .commit();
            }
        }
    catch(Exception ex)  {
        // A bad entry, such as one that is not an object, ends the loop. Rows already committed
        // stay on screen, and the error is only printed.
        System.out.println("Example Store:MyAccountBalance --> displayAccountBalanceHistory --> Exception:" + ex.getMessage());
    }


    }

    /**
     * Writes "Current Account Balance : " followed by the current_account_balance string,
     * unformatted. A null summary leaves the text as it was, and a missing key is caught and
     * printed.
     */
    private void displayAccountBalanceSummary(JSONObject recObjHistorySummary) {
        try {
            if (recObjHistorySummary == null) {
                return;
            }
            String strAccountBalance = recObjHistorySummary.getString("current_account_balance");
            summaryText.setText("Current Account Balance : " + strAccountBalance);

        }
        catch(Exception ex)  {
        System.out.println("Example Store:MyAccountBalance --> displayAccountBalanceSummary --> Exception:" + ex.getMessage());
    }

    }

    private void loadAccountBalance() {
        String userId = AppConstants.shopperId;
        // Each call creates a new LiveData. It is observed with the view lifecycle owner, so this
        // must run after the view exists, and the observer stops when the view is destroyed.
        final LiveData<ApiResponse> data = viewModel.loadSeriesById(userId);
        data.observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(@Nullable ApiResponse apiResponse) {
                try {

                    JSONObject jsonHistorySummary = null;
                    JSONArray jsonHistoryItems = null;

                    // The cards are revealed on every answer, so progress never stays up once a
                    // response arrives. With a status other than "0", both display calls get null:
                    // the summary keeps its text and the history shows the empty container.
                    progressContainer.setVisibility(View.GONE);
                    historyContainer.setVisibility(View.VISIBLE);
                    summaryContainer.setVisibility(View.VISIBLE);
                    // Data is read only when the status is "0". Each part is read only when
                    // CheckoutUtils reports it present, so a response carrying just one part still
                    // shows that part.
                    if(apiResponse.getStatus().equals("0")) {

                        if(!CheckoutUtils.isMissingObject(apiResponse.getData(),"accountBalanceSummary")) {
                            jsonHistorySummary = apiResponse.getData().getJSONObject("accountBalanceSummary");
                        }

                        if(!CheckoutUtils.isMissingArray(apiResponse.getData(),"accountBalanceHistoryList")) {
                            jsonHistoryItems = apiResponse.getData().getJSONArray("accountBalanceHistoryList");
                        }

                    }

                    displayAccountBalanceSummary(jsonHistorySummary);
                    displayAccountBalanceHistory(jsonHistoryItems);

                } catch (Exception ex) {
                    // A null response lands here after the cards are already shown, and neither
                    // display method runs.
                    ex.printStackTrace();
                }


            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // If the fragment is hosted by another activity, the cast throws. The exception is
            // swallowed, so onPageCreated is simply skipped.
            MainActivity activity = (MainActivity) getActivity();
            activity.onPageCreated();
        } catch (Exception ex) {
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_my_account_balance, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ViewModel is scoped to this fragment rather than to the activity.
        viewModel = ViewModelProviders.of(this).get(SeriesViewModel.class);
        navigator = new FrameSwitcher(getActivity().getSupportFragmentManager());

        summaryContainer = (CardView)view.findViewById(R.id.cvAccountBalanceSummaryContainer);
        historyContainer = (CardView)view.findViewById(R.id.cvAccountBalanceHistoryContainer);
        progressContainer = (CardView)view.findViewById(R.id.cvProgressBarContainer);
        // Progress shows alone until the first answer; the observer in loadAccountBalance reverses
        // all three settings.
        progressContainer.setVisibility(View.VISIBLE);
        historyContainer.setVisibility(View.GONE);
        summaryContainer.setVisibility(View.GONE);
        historyListContainer = (LinearLayout) view.findViewById(R.id.llAccountBalanceHistoryContainer);
        emptyContainer = (LinearLayout) view.findViewById(R.id.llAccountBalanceEmptyContainer);
        summaryText = (TextView)view.findViewById(R.id.tvAccountBalanceSummary);
        loadAccountBalance();
    }

    /**
     * A history row calls this for any order type other than "P". It pushes an OrderDetailFragment
     * under the tag "myOrderDetail".
     */
    public void openOrderDetail( String orderId) {

        OrderDetailFragment detail = new OrderDetailFragment(orderId);
        navigator.switchFrame(detail,"myOrderDetail");

    }
    /**
     * A history row calls this for order type "P". It pushes an OrderDetailFragment2 under its own
     * tag.
     */
    public void openPreviewOrderDetail( String orderId) {

        OrderDetailFragment2 detail = new OrderDetailFragment2(orderId);
        navigator.switchFrame(detail,"PreviewsOrderDetailPageUnProcess");

    }

    /**
     * Declared by BackPressListener and left empty, so refresh events do nothing on this page.
     */
    @Override
    public void onRefresh() {

    }
}
