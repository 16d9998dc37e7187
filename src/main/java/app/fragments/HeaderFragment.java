/*
 * Builds the app's page header: a search bar with a department spinner, a live suggestion panel,
 * buttons for menu, home, cart, pull list and profile, and cart and pull-list badges.
 * onViewCreated binds the views, wires every listener, starts the badge update task and requests
 * the search categories. The categories fill the spinner, and a search submit merges the query
 * into the selected department's JSON before opening the search page. The menu button fetches the
 * menu list, rebuilds the navigation drawer from it and opens the drawer. The suggestion panel is
 * shown or hidden by switching its height between wrap-content and zero.
 */
package app.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.Spinner;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.example.midtowncomics.MidtownComicsApp.Views.Fragments.SearchSuggestion;
import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.google.android.material.navigation.NavigationView;
import com.midtowncomics.R;
import com.nex3z.notificationbadge.NotificationBadge;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.account.LoginFragment;
import app.dialogs.CartDialog;
import app.dialogs.ProfileDialogFragment;
import app.dialogs.PullListDialogFragment;
import app.home.HomeFragment;
import app.home.SearchFragment;
import app.navigation.FrameSwitcher;
import app.navigation.UpdateHeaderBadges;
import app.viewmodel.CategoryViewModel;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import state.StateHolder;
import app.model.SpinnerItem;
import app.common.LoadingDialog;
import app.api.ApiResponse;
import viewmodel.ProcessViewModel;

/**
 * Header of the page
 */
public class HeaderFragment extends Fragment {
    //region Declaration


    private DrawerLayout drawerLayout;

    /**
     * A transaction begun in onViewCreated and begun again on every search submit.
     */
    private FragmentTransaction fragmentManager;

    private FrameSwitcher menuController;
    StateHolder state = new StateHolder();

    /**
     * Shown by onQueryTextChange, and collapsed to zero height on an empty query, on submit and on
     * any focus change of the search bar.
     */
    View suggestionsView;
    /**
     * Each item's value is JSON text that onQueryTextSubmit parses and extends with the query.
     */
    Spinner departmentSpinner;
    NotificationBadge nbPullListBadge;

    NotificationBadge nbCartBadge;

    SearchView svSearchBar;

    /**
     * Scoped to this fragment and used once, by loadSearchCategories.
     */
    CategoryViewModel categoryViewModel;
    //endregion


    public HeaderFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_header, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {

        fragmentManager = getFragmentManager().beginTransaction();
        this.menuController = new FrameSwitcher(getActivity().getSupportFragmentManager());
        // Obtained with this fragment as owner, so the ViewModel lives as long as this fragment.
        categoryViewModel = ViewModelProviders.of(this).get(CategoryViewModel.class);

        departmentSpinner = (Spinner)view.findViewById(R.id.spinnerDepartment);

        nbCartBadge = (NotificationBadge)view.findViewById(R.id.nbCartBadge);
        nbPullListBadge = (NotificationBadge)view.findViewById(R.id.nbPullListBadge);
        svSearchBar = (SearchView)view.findViewById(R.id.svSearchbBar);
        suggestionsView = (View)view.findViewById(R.id.frgSearchSuggestions);

        // The views are bound above first, because the listeners read these fields when they fire.
        initButtonListeners(view);

        // The badge fields are assigned above before this fragment is handed to the task.
        LoadingDialog.execute(new UpdateHeaderBadges(getActivity(), getContext(), this));

        // Called here, once the view exists, because it observes with getViewLifecycleOwner and
        // its result is put into departmentSpinner.
        loadSearchCategories();
    }

    public void initButtonListeners(View view){
        // One try covers all the wiring, so a failure on any button stops the listeners after it
        // from being set.
        try {

            svSearchBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Expands the search field when the bar is tapped anywhere, not only on
                        // its icon.
                        svSearchBar.setIconified(false);
                    }catch (Exception e){
                        System.out.println("Harborview Shop:Header --> initButtonListeners --> svSearchbBar.setOnClickListener --> onClick --> Exception:" + e.getMessage());
                    }
                }
            });

            ImageButton menuBtn = (ImageButton) view.findViewById(R.id.ibMenuButton);
            menuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every button handler calls prepareNavigation before it opens a page or
                    // dialog.
                    try{
                        ((MainActivity)getActivity()).prepareNavigation();
                        loadMenu();
                    }catch (Exception e){
                        System.out.println("Harborview Shop:Header --> initButtonListeners --> ibMenuButton.setOnClickListener --> onClick --> Exception:" + e.getMessage());
                    }
                }
            });

            ImageButton midtown_btn = (ImageButton) view.findViewById(R.id.midtown_btn);
            midtown_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    try{
                        ((MainActivity)getActivity()).prepareNavigation();
                        HomeFragment fragment = new HomeFragment();
                        ((MainActivity)getActivity()).getNavigator().showFragment(fragment,"HomeFragment");
                    }catch(Exception e){
                        System.out.println("Harborview Shop:Header --> initButtonListeners --> Harborview_btn.setOnClickListener --> onClick --> Exception:" + e.getMessage());
                    }

                }
            });

            ImageButton cart_btn = (ImageButton) view.findViewById(R.id.cartButton);
            cart_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    try{
                        ((MainActivity)getActivity()).prepareNavigation();

                        // The cart dialog opens only for a logged-in shopper; otherwise the login
                        // page is shown in its place.
                        if(AppConstants.isLoggedIn){
                            CartDialog suggestionsDialog = new CartDialog();
                            suggestionsDialog.show(getFragmentManager(), "CartPopUp");
                        }
                        else{
                            LoginFragment loginFragment = new LoginFragment();
                            ((MainActivity)getActivity()).getNavigator().showFragment(loginFragment,"LoginPage");
                        }
                    }catch(Exception e){
                        System.out.println("Harborview Shop:Header --> initButtonListeners --> cart_btn.setOnClickListener --> onClick --> Exception:" + e.getMessage());
                    }

                }
            });

            ImageButton pull_btn = (ImageButton) view.findViewById(R.id.pullList_btn);
            pull_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    try{
                        ((MainActivity)getActivity()).prepareNavigation();

                        // Same login gate as the cart button, applied to the pull-list dialog.
                        if(AppConstants.isLoggedIn){
                            PullListDialogFragment suggestionsDialog = new PullListDialogFragment();
                            suggestionsDialog.show(getFragmentManager(), "PullListPopUp");
                        }
                        else{
                            LoginFragment loginFragment = new LoginFragment();
                            ((MainActivity)getActivity()).getNavigator().showFragment(loginFragment,"LoginPage");
                        }
                    }catch(Exception e){
                        System.out.println("Harborview Shop:Header --> initButtonListeners --> pull_btn.setOnClickListener --> onClick --> Exception:" + e.getMessage());
                    }

                }
            });

            ImageButton profile_btn = (ImageButton) view.findViewById(R.id.profile_btn);
            profile_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike cart and pull list, the profile dialog opens without checking the
                    // login flag.
                    try{
                        ((MainActivity)getActivity()).prepareNavigation();
                        ProfileDialogFragment suggestionDialog = new ProfileDialogFragment();
                        suggestionDialog.show(getFragmentManager(), "ProfilePopUp");
                    }catch(Exception e){
                        System.out.println("Harborview Shop:Header --> initButtonListeners --> profile_btn.setOnClickListener --> onClick --> Exception:" + e.getMessage());
                    }
                }
            });


            svSearchBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query)
                {
                    try{
                        // A new transaction is begun for each submit, replacing the one kept in
                        // the field.
                        fragmentManager = getFragmentManager().beginTransaction();

                        // Each spinner value is JSON text, and the query is added to it as "q".
                        // For example, a value of {} becomes {"q":"batman"}. With no selection,
                        // getSelectedItem is null and an empty object {} is used instead.
                        SpinnerItem selectedDepartment = (SpinnerItem)departmentSpinner.getSelectedItem();
                        JSONObject departmentJsonObj = selectedDepartment == null ? new JSONObject() : new JSONObject(String.valueOf(selectedDepartment.getValue()));

                        // put replaces any "q" key already present in the department JSON, so the
                        // typed query always wins.
                        departmentJsonObj.put("q", query);

                        SearchFragment searchFragment = SearchFragment.newInstance(departmentJsonObj);

                        ((MainActivity)getActivity()).prepareNavigation();

                        // Clearing focus also fires the focus-change listener below, which
                        // collapses the suggestion panel.
                        svSearchBar.clearFocus();
                        ((MainActivity)getActivity()).getNavigator().showFragment(searchFragment,"SearchPage");

                        // Collapses the panel explicitly as well, so it stays hidden on the new
                        // page.
                        suggestionsView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                    }catch(Exception e){
                        System.out.println("Harborview Shop:Header --> initButtonListeners --> svSearchbBar.setOnQueryTextListener --> onQueryTextSubmit --> Exception:" + e.getMessage());
                    }
                    // Returning true marks the submit as handled by this listener, so SearchView
                    // takes no default action.
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText)
                {
                    try{
                        // An empty query collapses the panel to zero height. Any other text
                        // expands it and requests suggestions again, on each change.
                        if(newText.length()<1){
                            suggestionsView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                        }
                        else {
                            suggestionsView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            SearchSuggestion.loadSuggestions(newText, getActivity(), getContext(), getViewLifecycleOwner());
                        }
                    }catch (Exception e)
                    {
                        System.out.println("Harborview Shop:Header --> initButtonListeners --> svSearchbBar.setOnQueryTextListener --> onQueryTextChange --> Exception:" + e.getMessage());
                    }
                    // Returning true tells SearchView the text change was handled here.
                    return true;
                }
            });

            svSearchBar.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    try
                    {
                        // The boolean is ignored: gaining or losing focus both collapse the panel.
                        suggestionsView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                    }catch (Exception e)
                    {
                        System.out.println("Harborview Shop:Header --> initButtonListeners --> svSearchbBar.setOnQueryTextFocusChangeListener --> onFocusChange --> Exception:" + e.getMessage());
                    }
                }
            });
        }catch (Exception e){
            System.out.println("Harborview Shop:Header --> initButtonListeners --> Exception:" + e.getMessage());
        }

    }

    private void loadMenu()
    {
        try
        {
            // The progress bar lives in the activity; it stays visible until populateMenu hides
            // it.
            ProgressBar progressBar = (ProgressBar) getActivity().findViewById(R.id.pbMenu);
            progressBar.setVisibility(View.VISIBLE);

            // Scoped to this fragment, so repeated menu clicks reuse the same ViewModel instance.
            ProcessViewModel model = ViewModelProviders.of(this).get(ProcessViewModel.class);
            model.getMenuList().observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
                @Override
                public void onChanged(ApiResponse apiResponse)
                {
                    try
                    {
                        JSONArray menuList = null;

                        // Only code "0" with a present menuList yields an array. Any other
                        // response passes null, which still clears the menu and opens the drawer
                        // empty.
                        if(apiResponse.getCode().equals("0") && !CheckoutUtils.isMissing(apiResponse.getData(), "menuList"))
                            menuList = apiResponse.getData().getJSONArray("menuList");

                        populateMenu(menuList);
                    }catch (Exception e){
                        System.out.println("Harborview Shop:Header --> loadMenu --> onChanged --> Exception:" + e.getMessage());
                    }
                }
            });
        }catch (Exception e)
        {
            System.out.println("Harborview Shop:Header --> loadMenu --> Exception:" + e.getMessage());
        }
    }

    private void populateMenu(JSONArray menuList)
    {
        try
        {
            ProgressBar progressBar = (ProgressBar) getActivity().findViewById(R.id.pbMenu);
            progressBar.setVisibility(View.GONE);

            NavigationView navigationView = (NavigationView) getActivity().findViewById(R.id.nav_view);
            Menu menu = navigationView.getMenu();

            // Clearing first keeps items from being added a second time when the menu is loaded
            // again.
            menu.clear();

            if(menuList != null && menuList.length() > 0)
            {

                for (int i = 0; i < menuList.length(); i++) {

                    JSONObject menuObject = menuList.getJSONObject(i);

                    // The item title is menuName. The whole JSON object is kept as the tag of a
                    // blank action view on the item, so the item carries all of its data.
                    MenuItem item = menu.add(menuObject.getString("menuName"));
                    View view = new View(getContext());
                    view.setTag(menuObject);
                    item.setActionView(view);
                }
            }

            // The drawer opens after the menu is built, whether or not any items were added.
            drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
            drawerLayout.openDrawer(Gravity.START);

        }catch (Exception e)
        {
            System.out.println("Harborview Shop:Header --> displayMenu --> Exception:" + e.getMessage());
        }
    }

    private void loadSearchCategories()
    {
        // The categories are requested for the current AppConstants.shopperId and observed for the
        // life of this fragment's view.
        categoryViewModel.getSearchCategories(AppConstants.shopperId).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse)
            {
                try
                {
                    JSONArray searchCategoryList = null;

                    // Same rule as the menu: only code "0" with a present categoryList yields an
                    // array, and anything else passes null.
                    if(apiResponse.getCode().equals("0") && !CheckoutUtils.isMissing(apiResponse.getData(), "categoryList"))
                        searchCategoryList = apiResponse.getData().getJSONArray("categoryList");

                    populateSearchCategories(searchCategoryList);
                }catch (Exception e)
                {
                    System.out.println("Harborview Shop:Header --> loadSearchCategory:" + e.getMessage());
                }
            }
        });
    }

    private void populateSearchCategories(JSONArray searchCategoryList)
    {
        try
        {
            // Stays empty for a null or empty list. The spinner then has no selection, and a
            // search submit falls back to an empty JSON object.
            ArrayList<SpinnerItem> items = new ArrayList<>();

            if(searchCategoryList != null && searchCategoryList.length() > 0)
            {

                for (int i = 0; i < searchCategoryList.length(); i++)
                {
                    JSONObject searchCategory = searchCategoryList.getJSONObject(i);

                    // search_value is passed as the first constructor argument, so it becomes the
                    // value that onQueryTextSubmit parses as JSON; cat_text is passed second.
                    items.add(new SpinnerItem(searchCategory.getString("search_value").trim(), searchCategory.getString("cat_text").trim()));
                }
            }

            ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down vieww
            // Setting the adapter replaces any earlier category list in the spinner.
            departmentSpinner.setAdapter(adapter);

        }catch (Exception e)
        {
            System.out.println("Harborview Shop:Header --> displaySearchCategory:" + e.getMessage());
        }
    }
}
