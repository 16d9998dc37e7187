/*
 * Shows a carousel of promotion images built from a JSON array and opens an information page when
 * one is tapped. The array is turned into a string in the fragment arguments by newInstance and
 * parsed back in onViewCreated into the shared items field. The click listener and the image
 * listener both read items by carousel position. The page count is set from items.length(), so
 * every position they get is a valid index.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.midtowncomics.R;
import com.synnapps.carouselview.CarouselView;

import app.navigation.FrameSwitcher;
import app.storeinfo.FaqFragment;
import app.storeinfo.InstorePickupFragment;
import app.storeinfo.ShippingInfoFragment;
import com.synnapps.carouselview.ImageClickListener;
import com.synnapps.carouselview.ImageListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class FreeShippingFragment extends androidx.fragment.app.Fragment {

    CarouselView carousel;
    JSONArray items = null;

    /**
     * The items array must be non-null, since it is stored through toString(); it travels as a
     * string because the arguments bundle holds no JSONArray.
     */
    public static FreeShippingFragment newInstance(JSONArray items) {

        Bundle args = new Bundle();
        FreeShippingFragment fragment = new FreeShippingFragment();
        args.putString("items", items.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_home_free_3x_slider, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any failure here, such as a missing carousel view, is only printed, and the carousel may
        // be left without listeners or pages.
        try {
            carousel = (CarouselView) view.findViewById(R.id.cvFree3X);
            // A parse failure is ignored and leaves items null, so the later items.length() call
            // throws and the outer catch prints it.
            try {
                items = new JSONArray(getArguments().getString("items"));
            } catch (Exception ex) {

            }
            carousel.setImageClickListener(new ImageClickListener() {
                @Override
                public void onClick(int position) {
                    try {
                        JSONObject imageObject = items.getJSONObject(position);
                        if (imageObject.getString("pageName").trim().toLowerCase().equals("faq")) {
                            // Only the FAQ page receives parameters, taken from the item's
                            // pageParameters object.
                            JSONObject pageParameters = imageObject.getJSONObject("pageParameters");
                            FaqFragment faq = FaqFragment.newInstance(pageParameters);
                            FrameSwitcher switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                            switcher.switchFrame(faq, "FaqPage");
                        } else if (imageObject.getString("pageName").trim().toLowerCase().equals("inStorePickup".toLowerCase())) {
                            FrameSwitcher switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                            switcher.switchFrame(new InstorePickupFragment(), "instorePickup");
                        } else if (imageObject.getString("pageName").trim().toLowerCase().equals("shippingInfo".toLowerCase())) {
                            FrameSwitcher switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                            switcher.switchFrame(new ShippingInfoFragment(), "ShippingInformation");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            carousel.addOnPageChangeListener(pageChangeListener);
            carousel.setImageListener(imageListener);
            carousel.setPageCount(items.length());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Shows the bundled drawable that matches the item's promotion value.
    ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(int position, ImageView imageView) {
            // The item's "value" is matched case-insensitively after trimming; an unknown value
            // keeps the drawable/freeshipping default. For example " FreeBagBoard" becomes
            // "freebagboard" and selects drawable/freebagboard.
            try {
                JSONObject imageObject = items.getJSONObject(position);
                String url = imageObject.getString("value");
                String resourcePath = "drawable/freeshipping";
                if (url.trim().toLowerCase().equals("freeShipping".toLowerCase())) {
                    resourcePath = "drawable/freeshipping";
                } else if (url.trim().toLowerCase().equals("freeBagBoard".toLowerCase())) {
                    resourcePath = "drawable/freebagboard";
                } else if (url.trim().toLowerCase().equals("freeInstorePickup".toLowerCase())) {
                    resourcePath = "drawable/freepickup";
                }
                // The view is tagged with its JSON item.
                imageView.setTag(imageObject);
                // The path already names the drawable type, so getIdentifier is given null for the
                // type and looks the name up in this app's package.
                int imgID = getResources().getIdentifier(resourcePath, null, getContext().getPackageName());
                imageView.setImageDrawable(getResources().getDrawable(imgID));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * All three page callbacks are empty.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {

        }
    };
}
