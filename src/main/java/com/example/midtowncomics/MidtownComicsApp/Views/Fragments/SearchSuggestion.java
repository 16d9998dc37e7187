/*
 * Shows a list of search suggestions for text typed elsewhere in the app. When the view is
 * created, the fragment stores a view model and the RecyclerView in static fields, so outside code
 * can call the static loadSuggestions with a search string. The response's "suggestionsList" array
 * becomes SpinnerItems, and a new adapter is installed for every response. onDestroyView nulls
 * both statics, so a call made before the view exists or after it is destroyed does nothing. The
 * static item list is shared by all calls and is rebuilt on every response.
 */
package com.example.midtowncomics.MidtownComicsApp.Views.Fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midtowncomics.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapters.SearchSuggestionAdapter;
import app.checkout2.CheckoutUtils;
import app.viewmodel.CategoryViewModel;

import app.model.SpinnerItem;

import app.api.ApiResponse;

public class SearchSuggestion extends Fragment {
    /**
     * Static so the static loadSuggestions can reach it. It is non-null only between onViewCreated
     * and onDestroyView.
     */
    static RecyclerView suggestionsView;
    static CategoryViewModel searchViewModel;
    /**
     * A single shared list that each response clears and refills. Every new adapter receives this
     * same list instance.
     */
    static ArrayList<SpinnerItem> suggestionItems = new ArrayList<>();
    LinearLayoutManager layoutManager;

    /**
     * A null or empty array leaves the list empty, so an adapter with no rows is still installed
     * and the old suggestions disappear. Each object is read in its own try, so one bad item is
     * skipped alone: three objects where the second lacks "pr_ttle_cg_name" give two rows.
     */
    private static void populateSuggestions(JSONArray suggestionsList, Activity activity, Context context) {
        suggestionItems.clear();
        try {
            if (suggestionsList != null) {
                if (suggestionsList.length() > 0) {
                    for (int n = 0; n < suggestionsList.length(); n++) {
                        try {
                            JSONObject object = suggestionsList.getJSONObject(n);
                            SpinnerItem spItem = new SpinnerItem(object.getString("value"), object.getString("pr_ttle_cg_name"));
                            suggestionItems.add(spItem);
                        } catch (Exception itemError) {
                            itemError.printStackTrace();
                        }
                    }
                }
            }

            SearchSuggestionAdapter mAdapter = new SearchSuggestionAdapter(suggestionItems, activity, context);
            // A response can arrive after the view is destroyed. The null check then skips
            // installing the adapter.
            if (suggestionsView != null) {
                suggestionsView.setAdapter(mAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns without a request when no view model is set. Each call attaches a new observer tied
     * to lfo, so the observer lives only as long as that lifecycle owner is active.
     */
    public static void loadSuggestions(String searchTxt, Activity activity, Context context, LifecycleOwner lfo){
        if (searchViewModel == null) {
            return;
        }
        searchViewModel.search(searchTxt, "").observe(lfo, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                JSONArray suggestionsList = null;
                try {
                    // Only response code "0" counts as success. Any other code leaves
                    // suggestionsList null, and populateSuggestions then shows an empty list.
                    if (apiResponse.getCode().equals("0")) {
                        if (!CheckoutUtils.isMissingArray(apiResponse.getData(), "suggestionsList")) {
                            suggestionsList = apiResponse.getData().getJSONArray("suggestionsList");
                        }
                    }

                    populateSuggestions(suggestionsList, activity, context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    public SearchSuggestion() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_search_suggestion, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is scoped to this fragment. It is the one loadSuggestions uses until the
        // view is destroyed.
        searchViewModel = ViewModelProviders.of(this).get(CategoryViewModel.class);

        suggestionsView = view.findViewById(R.id.suggestions);
        layoutManager = new LinearLayoutManager(getContext());
        suggestionsView.setLayoutManager(layoutManager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the statics drops the references to the destroyed view. Later loadSuggestions
        // calls return at the null check.
        suggestionsView = null;
        searchViewModel = null;
    }


}
