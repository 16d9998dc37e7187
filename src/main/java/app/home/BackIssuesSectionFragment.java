/*
 * Shows one back-issues section: a heading from "section_name" and a pager of ProductPairFragment
 * pages linked to a TabLayout. The section travels as JSON text in the arguments, is parsed back
 * in onViewCreated, and buildProductPages splits its "productList" into pairs.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.adapters.ProductPagerAdapter;
import app.navigation.FrameSwitcher;
import app.carousel.ProductPairFragment;

import com.example.midtowncomics.MidtownComicsApp.Utils.CustomViewPager;
import com.google.android.material.tabs.TabLayout;
import com.midtowncomics.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackIssuesSectionFragment extends Fragment {
	TextView sectionNameHeading;
	JSONObject section;

	private CustomViewPager productPager;
	private ProductPagerAdapter pagerAdapter;

	FrameSwitcher frameSwitcher;

	/**
	 * Stores the section as its JSON text under "obj"; onViewCreated parses it and then removes
	 * the key.
	 */
	public static BackIssuesSectionFragment newInstance(JSONObject section) {
		Bundle args = new Bundle();
		args.putString("obj", section.toString());
		BackIssuesSectionFragment fragment = new BackIssuesSectionFragment();
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * A null section is skipped. A missing "section_name" is printed, and the heading keeps its
	 * layout text.
	 */
	private void showSectionName() {
		try {
			if (section != null) {
				String sectionName = section.getString("section_name");
				sectionNameHeading.setText(sectionName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState
	) {
		View myView = inflater.inflate(R.layout.page_back_issues_section_single, container, false);

		return myView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// If the key is absent or parsing fails, section stays null and buildProductPages returns
		// no pages.
		try {
			Bundle args = getArguments();
			if (args != null && args.getString("obj") != null) {
				JSONObject singleVolumeObject = new JSONObject(args.getString("obj"));
				section = singleVolumeObject;
				args.remove("obj");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
		sectionNameHeading = view.findViewById(R.id.tvSectionName);
		showSectionName();
		productPager = view.findViewById(R.id.product_viewPager);

		pagerAdapter = new ProductPagerAdapter(
				getChildFragmentManager(),
				buildProductPages()
		);
		productPager.setAdapter(pagerAdapter);
		TabLayout tabLayout = view.findViewById(R.id.tab_layout);
		tabLayout.setupWithViewPager(productPager, true);
	}

	/**
	 * Any exception, such as a null section or a missing "productList", is swallowed and yields an
	 * empty list, so the pager has no pages.
	 */
	public List<Fragment> buildProductPages() {
		List<Fragment> products = new ArrayList<>();
		try {
			LinkedList<JSONObject> firstItems = new LinkedList<>();
			LinkedList<JSONObject> secondItems = new LinkedList<>();

			JSONArray productList = section.getJSONArray("productList");

			if (productList != null) {
				// Each page shows two products: even indexes first, odd indexes second.
				for (int j = 0; j < productList.length(); j++) {
					if (j % 2 != 0) {
						secondItems.add(productList.getJSONObject(j));
					} else {
						firstItems.add(productList.getJSONObject(j));
					}
				}
				// poll returns null on an empty queue, so an odd count ends with a lone first
				// item. For example, indexes 0 to 4 give firstItems 0, 2, 4 and secondItems 1, 3,
				// hence pages (0,1), (2,3) and (4,null).
				while (!secondItems.isEmpty() || !firstItems.isEmpty()) {
					products.add(ProductPairFragment.newInstance(firstItems.poll(), secondItems.poll()));
				}
			}
		} catch (Exception e) {
		}

		return products;
	}
}
