/*
 * Shows a swipeable carousel of banner images built from a JSON array and opens a search page or a
 * product page when a banner is tapped. newInstance serializes the array into the fragment
 * arguments, and onViewCreated parses it back into bannerItems. The image listener, the click
 * listener and the page-change listener all read bannerItems by the carousel position. The
 * carousel's container starts hidden and is shown the first time the carousel reports a selected
 * page.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.navigation.FrameSwitcher;
import app.ui.ImageLoader;
import com.midtowncomics.R;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageClickListener;
import com.synnapps.carouselview.ImageListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerSliderFragment extends Fragment {

    CarouselView carousel;
    LinearLayout carouselContainer;
    /**
     * Shared by all three carousel listeners, which index it by carousel position. It stays null
     * if the arguments carry no "items" string.
     */
    JSONArray bannerItems = null;

    /**
     * A Bundle cannot hold a JSONArray, so the array travels as its JSON text under "items".
     */
    public static BannerSliderFragment newInstance(JSONArray items) {
        Bundle args = new Bundle();
        BannerSliderFragment fragment = new BannerSliderFragment();
        args.putString("items", items.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_home_banner_slider, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            carousel = view.findViewById(R.id.cvBannerSlider);
            carouselContainer = view.findViewById(R.id.llBannerSlider);
            try {
                Bundle bundle = this.getArguments();
                if (bundle != null && bundle.getString("items") != null) {
                    // Removing the key after parsing means a later onViewCreated on the same
                    // instance finds no items and keeps the array already held in bannerItems.
                    bannerItems = new JSONArray(bundle.getString("items"));
                    bundle.remove("items");
                }
            } catch (Exception ex) { }

            carousel.setImageClickListener(new ImageClickListener() {
                @Override
                public void onClick(int position) {
                    try {
                        JSONObject item = bannerItems.getJSONObject(position);
                        // The page name is trimmed and lower-cased before matching, so " Search "
                        // also routes to the search page; any name other than search or ipd does
                        // nothing on tap.
                        if (item.getString("target_page_name").trim().toLowerCase().equals("search")) {
                            JSONObject targetPageParameters = item.getJSONObject("target_page_parameters");
                            SearchFragment searchFragment = SearchFragment.newInstance(targetPageParameters);
                            FrameSwitcher setFragment = new FrameSwitcher(getActivity().getSupportFragmentManager());
                            setFragment.switchFragment(searchFragment, "SearchPage");
                        } else if (item.getString("target_page_name").trim().toLowerCase().equals("ipd")) {
                            JSONObject targetPageParameters = item.getJSONObject("target_page_parameters");
                            String pr_id = targetPageParameters.getString("pr_id").trim();
                            // The same trimmed pr_id is passed as both arguments.
                            ProductDetailFragment productDetails = ProductDetailFragment.newInstance(pr_id, pr_id);
                            FrameSwitcher setFragment = new FrameSwitcher(getActivity().getSupportFragmentManager());
                            setFragment.switchFragment(productDetails, "IPDPage");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // The container stays hidden until onPageSelected first runs.
            carouselContainer.setVisibility(View.GONE);
            carousel.addOnPageChangeListener(pageChangeListener);
            carousel.setImageListener(imageListener);
            // Setting the count last lets the carousel build its pages with the image listener
            // already attached.
            carousel.setPageCount(bannerItems.length());

        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Each banner object must have an "image_url"; if the key is missing the exception is printed
     * and that page gets no image.
     */
    ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(int position, ImageView imageView) {
            try {
                JSONObject item = bannerItems.getJSONObject(position);
                ImageLoader imgLoader = new ImageLoader();
                imgLoader.loadImage(item.getString("image_url"), imageView);
            } catch (Exception ex) { ex.printStackTrace(); }
        }
    };

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) { }
        @Override
        public void onPageScrollStateChanged(int i) { }
        @Override
        public void onPageSelected(int i) {
            try {
                JSONObject item = bannerItems.getJSONObject(i);
                // Only the first selection while the container is GONE has an effect: it reveals
                // the container and jumps back to the first banner. The getJSONObject call throws
                // for a position outside bannerItems, and the catch prints the message.
                if (carouselContainer.getVisibility() == View.GONE) {
                    carouselContainer.setVisibility(View.VISIBLE);
                    carousel.setCurrentItem(0);
                }
            }
            catch (Exception e) {
                System.out.println("Sample Store: HomeBannerSlider -> ViewPager.OnPageChangeListener -> onPageSelected ->"+ e.getMessage());
            }
        }
    };
}
