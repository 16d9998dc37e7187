/*
 * Builds the back-issues landing page. onViewCreated binds the layout, sets up three RecyclerView
 * lists (publishers and characters in two-column grids, subcategories in one column) and requests
 * the page data through CharacterViewModel. The response observer swaps the progress bar for the
 * page and passes each part of the payload to its own show method, which either fills and reveals
 * its section or hides it. Category sections and the featured run are nested
 * BackIssuesSectionFragment children. The "pageName" argument becomes the uppercase title, and
 * openSearchPage hands a section to SearchFragment through FrameSwitcher.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.PublisherAdapter;
import app.adapters.SubCategoryAdapter;
import app.api.ApiResponse;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.alerts.AlertHelper;
import app.navigation.FrameSwitcher;
import app.viewmodel.CharacterViewModel;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackIssuesFragment extends Fragment {
	CharacterViewModel viewModel;

	LinearLayout categorySectionContainer;

	TextView pageTitle;

	LinearLayout characterContainer;
	RecyclerView characterRecycler;
	LinearLayoutManager characterLayoutManager;
	PublisherAdapter characterAdapter;
	ArrayList<JSONObject> characterList;

	LinearLayout subCategoryContainer;
	RecyclerView subCategoryRecycler;
	LinearLayoutManager subCategoryLayoutManager;
	SubCategoryAdapter subCategoryAdapter;
	ArrayList<JSONObject> subCategoryList;

	LinearLayout publisherContainer;
	RecyclerView publisherRecycler;
	LinearLayoutManager publisherLayoutManager;
	PublisherAdapter publisherAdapter;
	ArrayList<JSONObject> publisherList;

	TextView characterHeading;
	TextView publisherHeading;

	LinearLayout progressContainer;
	LinearLayout pageContainer;

	LinearLayout featuredRunContainer;

	/**
	 * Stays empty when no "pageName" argument was given, which leaves the title blank.
	 */
	String pageName = "";

	FrameSwitcher frameSwitcher;

	/**
	 * onViewCreated replaces these lists with fresh ones, so each adapter is built with the list
	 * that its show method later appends to.
	 */
	public BackIssuesFragment() {
		publisherList = new ArrayList<>();
		characterList = new ArrayList<>();
		subCategoryList = new ArrayList<>();
	}

	/**
	 * The heading comes only from element 0's "characterLabel". If that key is absent, getString
	 * throws and the catch hides the whole section, even when the other elements are usable. Null,
	 * empty or malformed input all end with the section GONE. Elements are appended to
	 * characterList before the adapter is told to redraw.
	 */
	private void showCharacters(JSONArray characterJson) {
		try {
			if (characterJson != null) {
				if (characterJson.length() > 0) {
					characterContainer.setVisibility(View.VISIBLE);
					JSONObject categoryData = (JSONObject) characterJson.get(0);
					String categoryHeading = categoryData.getString("characterLabel");
					characterHeading.setText(categoryHeading);
					for (int i = 0; i < characterJson.length(); i++) {
						JSONObject category = characterJson.getJSONObject(i);
						characterList.add(category);
					}

					characterAdapter.notifyDataSetChanged();
				} else {
					characterContainer.setVisibility(View.GONE);
				}
			} else {
				characterContainer.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			characterContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * JSONObject.length() counts keys, so any non-empty object reaches the clear step even if it
	 * holds no products. A missing "productList" throws only after the clear has been committed,
	 * so the old child is gone and the container is hidden. An empty list leaves the container
	 * visible with nothing in it. Otherwise one new BackIssuesSectionFragment is added in a second
	 * transaction.
	 */
	private void showFeaturedRun(JSONObject featuredJson) {
		try {
			if (featuredJson != null) {
				if (featuredJson.length() > 0) {
					featuredRunContainer.setVisibility(View.VISIBLE);
					featuredRunContainer.removeAllViews();
					FragmentManager childFm = getChildFragmentManager();
					// Children placed in this container by an earlier call are removed in one
					// transaction. It is committed before the add, so the queue runs it first.
					FragmentTransaction clearTransaction = childFm.beginTransaction();
					for (Fragment child : childFm.getFragments()) {
						if (child.getId() == featuredRunContainer.getId()) {
							clearTransaction.remove(child);
						}
					}
					clearTransaction.commit();
					int numProducts = featuredJson.getJSONArray("productList").length();
					if (numProducts > 0) {
						FragmentManager fm = getChildFragmentManager();
						FragmentTransaction transaction = fm.beginTransaction();
						BackIssuesSectionFragment sectionFragment = BackIssuesSectionFragment.newInstance(featuredJson);
						transaction.add(featuredRunContainer.getId(), sectionFragment);
						transaction.commit();
					}
				} else {
					featuredRunContainer.setVisibility(View.GONE);
				}
			} else {
				featuredRunContainer.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			featuredRunContainer.setVisibility(View.GONE);
		}
	}

	private void showPageTitle() {
		pageTitle.setText(pageName.toUpperCase());
	}

	/**
	 * Follows showCharacters step for step, with "publisherLabel" from element 0 as the heading
	 * and publisherList as the target.
	 */
	private void showPublishers(JSONArray publisherJson) {
		try {
			if (publisherJson != null) {
				if (publisherJson.length() > 0) {
					publisherContainer.setVisibility(View.VISIBLE);
					JSONObject publisherData = (JSONObject) publisherJson.get(0);
					String publisherHeadingValue = publisherData.getString("publisherLabel");
					publisherHeading.setText(publisherHeadingValue);
					for (int i = 0; i < publisherJson.length(); i++) {
						JSONObject publisher = publisherJson.getJSONObject(i);
						publisherList.add(publisher);
					}

					publisherAdapter.notifyDataSetChanged();
				} else {
					publisherContainer.setVisibility(View.GONE);
				}
			} else {
				publisherContainer.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			publisherContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds one child per section whose "productList" is non-empty, each in its own transaction, so
	 * they stack in array order. For example, sections with 3, 0 and 2 products give two children,
	 * from the first and third sections. A section without "productList" throws mid-loop; children
	 * already committed stay added, but the whole container is hidden.
	 */
	private void showCategorySections(JSONArray sections) {
		try {
			if (sections != null) {
				if (sections.length() > 0) {
					categorySectionContainer.setVisibility(View.VISIBLE);
					categorySectionContainer.removeAllViews();
					FragmentManager childFm = getChildFragmentManager();
					// Same clearing step as in showFeaturedRun, keyed to this container's id.
					FragmentTransaction clearTransaction = childFm.beginTransaction();
					for (Fragment child : childFm.getFragments()) {
						if (child.getId() == categorySectionContainer.getId()) {
							clearTransaction.remove(child);
						}
					}
					clearTransaction.commit();
					for (int i = 0; i < sections.length(); i++) {
						JSONObject section = sections.getJSONObject(i);

						int numProducts = section.getJSONArray("productList").length();
						if (numProducts > 0) {
							BackIssuesSectionFragment sectionFragment = BackIssuesSectionFragment.newInstance(section);
							FragmentManager fm = getChildFragmentManager();
							FragmentTransaction transaction = fm.beginTransaction();
							transaction.add(categorySectionContainer.getId(), sectionFragment);
							transaction.commit();
						}
					}
				} else {
					categorySectionContainer.setVisibility(View.GONE);
				}
			} else {
				categorySectionContainer.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			categorySectionContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Needs no field from the first element because this section has no heading; every element is
	 * appended to subCategoryList.
	 */
	private void showSubCategories(JSONArray subCategoryJson) {
		try {
			if (subCategoryJson != null) {
				if (subCategoryJson.length() > 0) {
					subCategoryContainer.setVisibility(View.VISIBLE);
					for (int i = 0; i < subCategoryJson.length(); i++) {
						JSONObject category = subCategoryJson.getJSONObject(i);
						subCategoryList.add(category);
					}

					subCategoryAdapter.notifyDataSetChanged();
				} else {
					subCategoryContainer.setVisibility(View.GONE);
				}
			} else {
				subCategoryContainer.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			subCategoryContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Observes the request with the view lifecycle owner, so delivery stops once the view is
	 * destroyed. Each delivery reveals the page, then runs every show method in a fixed order. On
	 * a non-"0" code, an alert shows the server message and all five values stay null, so each
	 * section hides itself while the title still appears.
	 */
	private void loadPageData() {
		viewModel.loadCharacter(AppConstants.shopperId).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
			@Override
			public void onChanged(ApiResponse loadApiResponse) {
				try {
					progressContainer.setVisibility(View.GONE);
					pageContainer.setVisibility(View.VISIBLE);
					String apiCode = loadApiResponse.getCode();
					JSONArray publisherList = null;
					JSONArray characterList = null;
					JSONArray sectionList = null;
					JSONArray subCategoryList = null;
					JSONObject featuredList = null;

					if (apiCode.equals("0")) {
						// A key is read only when the CheckoutUtils check returns false. Otherwise
						// its variable stays null, which its show method treats as a signal to
						// hide the section.
						if (!CheckoutUtils.isMissingArray(loadApiResponse.getData(), "publisherList")) {
							publisherList = loadApiResponse.getData().getJSONArray("publisherList");
						}

						if (!CheckoutUtils.isMissingArray(loadApiResponse.getData(), "characterList")) {
							characterList = loadApiResponse.getData().getJSONArray("characterList");
						}

						if (!CheckoutUtils.isMissingArray(loadApiResponse.getData(), "subCategoryList")) {
							subCategoryList = loadApiResponse.getData().getJSONArray("subCategoryList");
						}

						if (!CheckoutUtils.isMissingArray(loadApiResponse.getData(), "sectionList")) {
							sectionList = loadApiResponse.getData().getJSONArray("sectionList");
						}

						if (!CheckoutUtils.isMissingObject(loadApiResponse.getData(), "featuredRuns")) {
							JSONObject featuredData = loadApiResponse.getData().getJSONObject("featuredRuns");
							featuredList = featuredData;
						}
					} else {
						AlertDialog dialog = AlertHelper.create(getContext(), loadApiResponse.getMessage());
						dialog.show();
					}

					showPageTitle();
					showPublishers(publisherList);
					showCharacters(characterList);
					showSubCategories(subCategoryList);
					showCategorySections(sectionList);
					showFeaturedRun(featuredList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Passes pageName under "pageName"; onViewCreated copies it into the field and then deletes
	 * the key from the bundle.
	 */
	public static BackIssuesFragment newInstance(String pageName) {
		Bundle args = new Bundle();
		args.putString("pageName", pageName);
		BackIssuesFragment fragment = new BackIssuesFragment();
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Notifies a MainActivity host that a page was created; a host of another type, or any failure
	 * in the call, is ignored.
	 */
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
		View myView = inflater.inflate(R.layout.page_back_issues, container, false);

		return myView;
	}

	/**
	 * The host must be a MainActivity, since this cast is not guarded. Views, the FrameSwitcher
	 * over the activity's fragment manager and the view model are all assigned before
	 * loadPageData, because its observer and the show methods use them.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		MainActivity mainActivity = (MainActivity) getActivity();
		mainActivity.onPageViewCreated();

		try {
			Bundle args = getArguments();
			if (args != null && args.getString("pageName") != null) {
				pageName = args.getString("pageName");
				args.remove("pageName");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		pageContainer = view.findViewById(R.id.llPageContainer);
		progressContainer = view.findViewById(R.id.llProgressBarContainer);
		pageTitle = view.findViewById(R.id.tvPageTitle);

		// The page stays hidden behind the progress bar until the first response arrives.
		pageContainer.setVisibility(View.GONE);
		progressContainer.setVisibility(View.VISIBLE);
		frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
		viewModel = ViewModelProviders.of(this).get(CharacterViewModel.class);
		publisherContainer = view.findViewById(R.id.llPublisherContainer);
		publisherRecycler = view.findViewById(R.id.rvPublisherContainer);
		publisherHeading = view.findViewById(R.id.tvPublisherHeading);
		publisherLayoutManager = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);
		publisherList = new ArrayList<>();
		publisherAdapter = new PublisherAdapter(publisherList, getContext(), this);
		publisherRecycler.setAdapter(publisherAdapter);
		publisherRecycler.setLayoutManager(publisherLayoutManager);

		characterContainer = view.findViewById(R.id.llCharacterContainer);
		characterRecycler = view.findViewById(R.id.rvCharacterContainer);
		characterHeading = view.findViewById(R.id.tvCharacterHeading);
		characterLayoutManager = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);
		characterList = new ArrayList<>();
		characterAdapter = new PublisherAdapter(characterList, getContext(), this);
		characterRecycler.setAdapter(characterAdapter);
		characterRecycler.setLayoutManager(characterLayoutManager);

		subCategoryContainer = view.findViewById(R.id.llSubCategoryContainer);
		subCategoryRecycler = view.findViewById(R.id.rvSubCategoryContainer);
		subCategoryLayoutManager = new LinearLayoutManager(getContext());
		subCategoryList = new ArrayList<>();
		subCategoryAdapter = new SubCategoryAdapter(subCategoryList, getContext(), this);
		subCategoryRecycler.setAdapter(subCategoryAdapter);
		subCategoryRecycler.setLayoutManager(subCategoryLayoutManager);

		categorySectionContainer = view.findViewById(R.id.llCategorySectionContainer);
		featuredRunContainer = view.findViewById(R.id.llFeaturedRunSectionContainer);
		loadPageData();
	}

	/**
	 * Builds a SearchFragment from sectionInfo and passes it to frameSwitcher with the tag
	 * "SearchPage". If an exception occurs, it is printed and the current page stays.
	 */
	public void openSearchPage(JSONObject sectionInfo) {
		try {
			SearchFragment resultInstance = SearchFragment.newInstance(sectionInfo);
			frameSwitcher.showFragment(resultInstance, "SearchPage");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
