/*
 * Lists best-selling products filtered by a category spinner. Each onResume shows the progress
 * state and requests both the category list and the best sellers for selectedCategoryId. The
 * categories fill the spinner, which then moves to the category passed as "cg_id" if it is among
 * them. Each result becomes a ProductItemFragment added to bestSellersContainer through the
 * fragment manager holding this fragment. A later user pick in the spinner reloads the list.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.api.ApiResponse;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.alerts.AlertHelper;
import app.fragments.ProductItemFragment;
import app.model.SpinnerItem;
import app.common.CacheManager;
import app.common.LoadingDialog;
import app.viewmodel.StoryViewModel;
import app.viewmodel.UserQueryViewModel;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BestSellersFragment extends Fragment {
	LinearLayout progressContainer;
	UserQueryViewModel bestSellersViewModel;

	StoryViewModel categoryViewModel;

	LinearLayout bestSellersContainer;
	LinearLayout emptyContainer;

	Spinner categorySpinner;

	/**
	 * This value is sent unchanged to loadBestSellers until a "cg_id" argument or a user pick replaces
	 * it.
	 */
	String selectedCategoryId = "-1";
	/**
	 * When false, the next onItemSelected only sets it to true, so the callback after a new
	 * adapter or a programmatic setSelection does not reload.
	 */
	Boolean userSelectionEnabled = false;

	/**
	 * Queues removal of earlier rows first, then adds one row per element in array order. The
	 * empty view is made visible only here and hidden only by showLoadingState, so
	 * bestSellersContainer stays GONE on a null or empty list.
	 */
	private void showBestSellers(JSONArray bestSellersJson) {
		try {
			removeProductRows();
			if (bestSellersJson != null) {
				if (bestSellersJson.length() > 0) {
					bestSellersContainer.setVisibility(View.VISIBLE);
					bestSellersContainer.removeAllViews();
					for (int i = 0; i < bestSellersJson.length(); i++) {
						JSONObject bestSeller = bestSellersJson.getJSONObject(i);
						addProductRow(bestSeller);
					}
				} else {
					emptyContainer.setVisibility(View.VISIBLE);
				}
			} else {
				emptyContainer.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			emptyContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds items from trimmed "cg_id" and "cg_name" values. A null or empty array gives an empty
	 * spinner, and a missing key aborts before the adapter is set. The flag is cleared just before
	 * setAdapter so that the selection callback that follows is not taken as a user pick.
	 */
	private void populateCategorySpinner(JSONArray categoryJson) {
		try {
			ArrayList<SpinnerItem> categoryItems = new ArrayList<SpinnerItem>();
			if (categoryJson != null && categoryJson.length() > 0) {
				for (int i = 0; i < categoryJson.length(); i++) {
					JSONObject categoryItem = categoryJson.getJSONObject(i);
					String categoryId = categoryItem.getString("cg_id").trim();
					String categoryName = categoryItem.getString("cg_name").trim();
					categoryItems.add(new SpinnerItem(categoryId, categoryName));
				}
			}

			ArrayAdapter<SpinnerItem> categoryAdapter = new ArrayAdapter<SpinnerItem>(getActivity(), android.R.layout.simple_spinner_item, categoryItems);
			categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			userSelectionEnabled = false;
			categorySpinner.setAdapter(categoryAdapter);
			selectSpinnerCategory();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupSpinnerListener() {
		categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The first callback comes from the initial selection, not from the user.
				if (userSelectionEnabled) {
					SpinnerItem selectedItem = (SpinnerItem) categorySpinner.getSelectedItem();
					selectedCategoryId = selectedItem.getId();
					showLoadingState();
					loadBestSellers();
				} else userSelectionEnabled = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Only the progress bar is hidden on delivery. A non-"0" code shows no alert and falls through
	 * to the empty state with a null list.
	 */
	private void loadBestSellers() {
		bestSellersViewModel.loadBestSellers(AppConstants.shopperId, selectedCategoryId).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
			@Override
			public void onChanged(ApiResponse loadApiResponse) {
				try {
					progressContainer.setVisibility(View.GONE);
					String apiCode = loadApiResponse.getCode();
					JSONArray bestSellersJson = null;
					if (apiCode.equals("0")) {
						if (!CheckoutUtils.isMissingArray(loadApiResponse.getData(), "bestSellersList")) {
							bestSellersJson = loadApiResponse.getData().getJSONArray("bestSellersList");
						}
					}
					showBestSellers(bestSellersJson);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * On a non-"0" code, an alert shows the message and the spinner is still rebuilt, with no
	 * items.
	 */
	private void loadCategories() {
		categoryViewModel.loadStoryList(AppConstants.shopperId).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
			@Override
			public void onChanged(ApiResponse loadApiResponse) {
				try {
					String apiCode = loadApiResponse.getCode();
					JSONArray categoryList = null;

					if (apiCode.equals("0")) {
						if (!CheckoutUtils.isMissingArray(loadApiResponse.getData(), "categoryList")) {
							categoryList = loadApiResponse.getData().getJSONArray("categoryList");
						}
					} else {
						AlertDialog dialog = AlertHelper.create(getContext(), loadApiResponse.getMessage());
						dialog.show();
					}
					populateCategorySpinner(categoryList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void showLoadingState() {
		bestSellersContainer.setVisibility(View.GONE);
		emptyContainer.setVisibility(View.GONE);
		progressContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Only a match past index 0 changes the selection; a miss also leaves the index at 0. For
	 * example, the default "-1" with no matching item changes nothing, while a match at position 3
	 * clears the flag again and calls setSelection(3).
	 */
	private void selectSpinnerCategory() {
		int selectedIndex = 0;
		for (int i = 0; i < categorySpinner.getCount(); i++) {
			SpinnerItem item = (SpinnerItem) categorySpinner.getItemAtPosition(i);
			String itemId = item.getId().trim();
			if (itemId.equals(selectedCategoryId)) {
				selectedIndex = i;
				break;
			}
		}

		if (selectedIndex > 0) {
			userSelectionEnabled = false;
			categorySpinner.setSelection(selectedIndex);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			MainActivity mainActivity = (MainActivity) getActivity();
			mainActivity.onPageCreated();
		} catch (Exception e) {
		}
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState
	) {
		View myView = inflater.inflate(R.layout.page_best_sellers, container, false);

		return myView;
	}

	/**
	 * Runs on each return to the page, so categories and best sellers are fetched afresh every
	 * time.
	 */
	@Override
	public void onResume() {
		super.onResume();
		LoadingDialog.dismiss();
		LoadingDialog.reset();
		CacheManager.invalidate();
		CacheManager.clear();

		showLoadingState();
		loadCategories();
		loadBestSellers();
	}

	/**
	 * The host must be a MainActivity, since this cast is not guarded. A "cg_id" argument is
	 * copied into selectedCategoryId and removed from the bundle before onResume runs, so the
	 * first load uses that category.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		MainActivity mainActivity = (MainActivity) getActivity();
		mainActivity.onPageViewCreated();

		bestSellersViewModel = ViewModelProviders.of(this).get(UserQueryViewModel.class);
		this.categoryViewModel = ViewModelProviders.of(this).get(StoryViewModel.class);
		bestSellersContainer = view.findViewById(R.id.llBestSellersContainer);
		progressContainer = view.findViewById(R.id.llProgressBarContainer);
		emptyContainer = view.findViewById(R.id.llEmptyContainer);
		categorySpinner = view.findViewById(R.id.spinnerCategory);
		showLoadingState();

		try {
			Bundle args = getArguments();
			if (args != null && args.getString("cg_id") != null) {
				selectedCategoryId = args.getString("cg_id");
				args.remove("cg_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		setupSpinnerListener();
	}

	/**
	 * Uses getFragmentManager, the manager holding this fragment, rather than the child manager.
	 * One transaction per row keeps the rows in call order.
	 */
	void addProductRow(JSONObject volume) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();

		ProductItemFragment fragment = ProductItemFragment.newInstance(volume);
		transaction.add(bestSellersContainer.getId(), fragment);
		transaction.commit();
	}

	/**
	 * Removes every ProductItemFragment in that same manager, whichever container holds it. commit
	 * queues this ahead of the adds that follow.
	 */
	private void removeProductRows() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		for (Fragment fragment : fm.getFragments()) {
			if (fragment instanceof ProductItemFragment) {
				transaction.remove(fragment);
			}
		}
		transaction.commit();
	}
}
