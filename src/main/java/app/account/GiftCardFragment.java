/*
 * Shows the shopper's gift cards and claims new ones. onViewCreated shows the progress area, gives
 * the list an empty adapter and starts loadCards. Each answer hides the progress and passes the
 * "gcList" array, or null, to showCards, which rebuilds the list and hides the content area when
 * there are no cards. The add button passes the trimmed number and pin to addCard; a successful
 * claim clears both fields and runs loadCards again. AppConstants.shopperId is read afresh for
 * each request.
 */
package app.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midtowncomics.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapters.GiftCardAdapter;
import app.api.ApiResponse;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.events.BackPressListener;
import app.events.EventBus;
import app.ui.ToastUtils;
import app.viewmodel.CollectionViewModel;

/**
 * My gift cards page: lists the shopper's gift cards with their balances and adds a card by its
 * number and pin.
 */
public class GiftCardFragment extends Fragment implements BackPressListener {
    CollectionViewModel viewModel;
    LinearLayout contentContainer;
    LinearLayout progressContainer;
    RecyclerView cardList;
    EditText cardNumberField;
    EditText cardPinField;
    Button addButton;
    GiftCardAdapter adapter;
    /**
     * Starts empty so the adapter set in onViewCreated has a list before the first answer.
     * showCards replaces it with a new list rather than changing this one.
     */
    ArrayList<JSONObject> cards = new ArrayList<>();

    public GiftCardFragment() {
        super();
        // The fragment registers itself with EventBus as soon as it is constructed, before it has
        // any view.
        EventBus.register(this);
    }

    public static GiftCardFragment newInstance() {
        return new GiftCardFragment();
    }

    /**
     * A fresh list and adapter are built on every call, so nothing from an earlier load stays. For
     * example, an answer with two cards shows exactly those two.
     */
    private void showCards(JSONArray arrGiftCards) {
        try {
            cards = new ArrayList<>();

            if (arrGiftCards != null && arrGiftCards.length() > 0) {
                contentContainer.setVisibility(View.VISIBLE);
                for (int i = 0; i < arrGiftCards.length(); i++) {
                    cards.add(arrGiftCards.getJSONObject(i));
                }
            } else {
                // Null or an empty array hides the whole content area rather than showing an empty
                // list.
                contentContainer.setVisibility(View.GONE);
            }

            adapter = new GiftCardAdapter(cards, getContext(), this);
            cardList.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadCards() {
        viewModel.loadCollectionList(AppConstants.shopperId).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(@Nullable ApiResponse apiResponse) {
                try {
                    JSONArray jsonGiftCards = null;
                    // The progress area is hidden on any answer, success or not, before the
                    // payload is examined.
                    progressContainer.setVisibility(View.GONE);

                    // A status other than "0", or a missing "gcList", leaves the array null and so
                    // hides the content.
                    if (apiResponse.getStatus().equals("0")) {
                        if (!CheckoutUtils.isMissingArray(apiResponse.getData(), "gcList")) {
                            jsonGiftCards = apiResponse.getData().getJSONArray("gcList");
                        }
                    }

                    showCards(jsonGiftCards);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * The server's message is shown whatever the outcome; on success the fields are cleared and
     * the list reloaded.
     */
    private void addCard(String cardNumber, String cardPin) {
        viewModel.claimGiftCard(AppConstants.shopperId, cardNumber, cardPin).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(@Nullable ApiResponse apiResponse) {
                try {
                    ToastUtils.makeBottomToast(getContext(), apiResponse.getMessage()).show();

                    // Only on status "0" are the fields cleared, so a rejected number and pin stay
                    // on screen to be corrected.
                    if (apiResponse.getStatus().equals("0")) {
                        cardNumberField.setText("");
                        cardPinField.setText("");
                        loadCards();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gift_card, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(CollectionViewModel.class);

        contentContainer = view.findViewById(R.id.llMyGCContainer);
        progressContainer = view.findViewById(R.id.llProgressBarContainer);
        cardList = view.findViewById(R.id.rvMyGCContainer);
        cardNumberField = view.findViewById(R.id.etGiftCardNumber);
        cardPinField = view.findViewById(R.id.etGiftCardPin);
        addButton = view.findViewById(R.id.btnAddGiftCard);

        // Progress is shown and content hidden until the first answer from loadCards arrives.
        progressContainer.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);

        // A layout manager and an empty adapter are set before loading, so the list can lay out at
        // once.
        cardList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new GiftCardAdapter(cards, getContext(), this);
        cardList.setAdapter(adapter);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // No local check is made; empty values are still sent as they are.
                    addCard(cardNumberField.getText().toString().trim(), cardPinField.getText().toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Runs last, after the views are bound, since its observer touches progressContainer and
        // showCards uses cardList.
        loadCards();
    }
}
