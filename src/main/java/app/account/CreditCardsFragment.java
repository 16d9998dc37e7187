/*
 * Lists the shopper's saved payment cards and handles adding, editing, setting a default and
 * deleting them. onViewCreated shows progress, installs an empty CreditCardAdapter before any data
 * arrives, and loads the cards from CreatorViewModel keyed by AppConstants.shopperId. Each answer
 * hides progress and rebuilds the list and the adapter. The content layout is shown only when at
 * least one card comes back. The adapter and dialogs call the public methods, and each set-default
 * or delete reply shows its message as a bottom toast and reloads the list.
 */
package app.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.lifecycle.Observer;
import app.adapters.CreditCardAdapter;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.dialogs.DeleteConfirmDialog;
import app.ui.ToastUtils;
import app.viewmodel.CreatorViewModel;
import dialogs.AddCardDialog;
import app.events.BackPressListener;
import app.events.EventBus;
import app.api.ApiResponse;

public class CreditCardsFragment extends Fragment implements BackPressListener {
    CreatorViewModel viewModel;
    LinearLayout contentContainer;
    RecyclerView cardList;
    LinearLayout progressContainer;
    Button addButton;
    LinearLayoutManager layoutManager;
    CreditCardAdapter adapter;
    ArrayList<JSONObject> cards = new ArrayList<>();
    public CreditCardsFragment() {
        super();
        // Registers with the EventBus when the object is built, before any lifecycle callback.
        EventBus.register(this);
    }


    /**
     * Card id "0", passed by the add button, opens the dialog for a new card.
     * openAddCardFromRecord passes a stored pm_id instead.
     */
    private void openAddCard(String cardId) {
        AddCardDialog nameDialog = new AddCardDialog(this,cardId);
        nameDialog.show(getParentFragmentManager(), "AddCC");
    }

    /**
     * Used for delete ("dl"). Each call makes a new LiveData whose observer is bound to the view
     * lifecycle, so it must run while the view exists.
     */
    private void requestCardAction(String cardId, String action) {
        String userId = AppConstants.shopperId;
        final LiveData<ApiResponse> data = viewModel.loadCreatorEvents(userId,cardId,action);
        data.observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(@Nullable ApiResponse apiResponse) {
                try {
                    Toast toast = ToastUtils.makeBottomToast(getContext(),apiResponse.getMessage());
                    toast.show();
                    // The toast appears first and the list is then fetched again.
                    loadCards();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
    }

    private void showCards(JSONArray arrCreditCards) {
        try {
            cards = new ArrayList<>();

            // Unlike the address page, a null or empty list hides the content layout, so with no
            // cards the content stays hidden.
            if (arrCreditCards != null && arrCreditCards.length() > 0) {
                contentContainer.setVisibility(View.VISIBLE);
                for (int i = 0; i < arrCreditCards.length(); i++) {
                    JSONObject jsonCard = arrCreditCards.getJSONObject(i);
                    cards.add(jsonCard);
                }

            } else {
                contentContainer.setVisibility(View.GONE);
            }
            // The adapter is rebuilt even for an empty list, which clears rows left from an
            // earlier load.
            setupRecyclerView();
        } catch (Exception e) {
        }
    }
    private void setupAddButton() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddCard("0");
            }
        });
    }


    private void loadCards() {
        String userId = AppConstants.shopperId;
        final LiveData<ApiResponse> data = viewModel.loadCreatorList(userId);
        data.observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(@Nullable ApiResponse apiResponse) {
                try {

                    JSONArray jsonCreditCards = null;
                    // Progress is hidden before the status is checked, so it disappears on every
                    // answer, including a failed status. A null response also hides it before
                    // throwing at getStatus.
                    progressContainer.setVisibility(View.GONE);

                    // Cards come only from status "0" with ccList present. Otherwise showCards
                    // gets null and hides the content.
                    if(apiResponse.getStatus().equals("0")) {
                        if(!CheckoutUtils.isMissingArray(apiResponse.getData(),"ccList")) {
                            jsonCreditCards = apiResponse.getData().getJSONArray("ccList");
                        }
                    }

                    showCards(jsonCreditCards);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });
    }

    /**
     * The action comes in as a parameter; setDefaultCardFromRecord passes "df". The reply is
     * handled like requestCardAction's: a toast, then a reload.
     */
    private void setDefaultCard(String cardId, String action) {
        String userId = AppConstants.shopperId;
        final LiveData<ApiResponse> data = viewModel.loadCreatorEvents(userId,cardId,action);
        data.observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(@Nullable ApiResponse apiResponse) {
                try {
                    Toast toast = ToastUtils.makeBottomToast(getContext(),apiResponse.getMessage());
                    toast.show();
                    loadCards();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(getContext());
        adapter = new CreditCardAdapter(cards,getContext(),this);
        cardList.setAdapter(adapter);
        cardList.setLayoutManager(layoutManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the fragment is hosted by another activity, the cast throws. The exception is
            // swallowed, so onPageCreated is skipped.
            MainActivity activity = (MainActivity) getActivity();
            activity.onPageCreated();
        } catch (Exception ex) {

        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_my_credit_cards, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(CreatorViewModel.class);
        contentContainer = (LinearLayout) view.findViewById(R.id.llMyCCContainer);
        cardList = (RecyclerView) view.findViewById(R.id.rvMyCCContainer);
        progressContainer = (LinearLayout) view.findViewById(R.id.llProgressBarContainer);
        progressContainer.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
        addButton = (Button)view.findViewById(R.id.btnAddCC);
        layoutManager = new LinearLayoutManager(getContext());
        // cards is reset here, so a view recreated for this same fragment starts with no rows
        // until loadCards answers.
        cards = new ArrayList<>();
        adapter = new CreditCardAdapter(cards,getContext(),this);
        cardList.setAdapter(adapter);
        cardList.setLayoutManager(layoutManager);
        setupAddButton();
        loadCards();
    }

    public void setDefaultCardFromRecord(JSONObject card) {
        try {

            // Reads pm_id from the card record. A missing key is caught and no request is sent.
            setDefaultCard(card.getString("pm_id"),"df");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void deleteCard(JSONObject card) {
        try {

            // Sends pm_id with "dl". The reply is shown as a toast and the list reloads.
            requestCardAction(card.getString("pm_id"),"dl");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {

    }

    public void openAddCardFromRecord(JSONObject card) {
        try {
            // Opens the card dialog for the record's pm_id. A missing key is caught and printed.
            openAddCard(card.getString("pm_id"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void confirmDeleteCard(JSONObject card) {
        // This only shows the confirmation prompt with this fragment and the record; no request is
        // sent here.
        DeleteConfirmDialog nameDialog = new DeleteConfirmDialog(this,card);
        nameDialog.show(getParentFragmentManager(), "DeletePrompt");
    }

    /**
     * The status argument is ignored, so any change triggers a full reload.
     */
    public void onCardChanged(String status) {
        loadCards();
    }
}
