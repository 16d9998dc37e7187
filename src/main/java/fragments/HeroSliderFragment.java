/*
 * Shows a hero image carousel built from a JSON array, with an optional title and subtitle for the
 * selected slide, and opens a search or product page on tap. newInstance stores the array as a
 * string argument, and onViewCreated parses it into the items field shared by the click, image and
 * page listeners. Images load from each item's img_url. The text block starts hidden and is first
 * shown by the page-change listener. Tapping dispatches on the item's url_type.
 */
package fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.midtowncomics.R;
import com.synnapps.carouselview.CarouselView;

import app.home.ProductDetailFragment;
import app.home.SearchFragment;
import app.navigation.FrameSwitcher;
import app.ui.ImageLoader;
import com.synnapps.carouselview.ImageClickListener;
import com.synnapps.carouselview.ImageListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeroSliderFragment extends androidx.fragment.app.Fragment {

    CarouselView carousel;
    TextView title;
    TextView subtitle;
    LinearLayout textContainer;
    JSONArray items = null;
    /**
     * The items array must be non-null because it is stored as its string form.
     */
    public static HeroSliderFragment newInstance(JSONArray items){
        Bundle args =  new Bundle();
        HeroSliderFragment fragment = new HeroSliderFragment();
        args.putString("items",items.toString());
        fragment.setArguments(args);
        return  fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hero_slider,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Failures during setup are printed. If the arguments fail to parse, items stays null and
        // setPageCount's items.length() throws into this handler.
        try {
            carousel = (CarouselView)view.findViewById(R.id.cvHeroSlider);
            title = (TextView)view.findViewById(R.id.tvHeroSliderText);
            subtitle = (TextView)view.findViewById(R.id.tvHeroSliderTextSub);
            textContainer = (LinearLayout)view.findViewById(R.id.llHeroSlider);
            try {
                items = new JSONArray(getArguments().getString("items"));
            }catch (Exception ex){

            }
            carousel.setImageClickListener(new ImageClickListener() {
                @Override
                public void onClick(int position) {
                    // url_type is trimmed and lower-cased. With "s", the item's search_object is
                    // passed whole to the search page. With "p", it opens a product page only when
                    // search_object's pageName is "ipd"; any other value does nothing.
                    try{
                        JSONObject urlObject = items.getJSONObject(position);
                        if (urlObject.getString("url_type").trim().toLowerCase().equals("s")){
                            JSONObject jsonObject  = urlObject.getJSONObject("search_object");
                            Fragment fragment = SearchFragment.newInstance(jsonObject);
                            FrameSwitcher frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                            frameSwitcher.switchFrame(fragment,"SearchPage");
                        }else if (urlObject.getString("url_type").trim().toLowerCase().equals("p")){
                            JSONObject jsonObject  = urlObject.getJSONObject("search_object");
                            if (jsonObject.getString("pageName").trim().toLowerCase().equals("ipd")){
                                String productId = jsonObject.getString("pr_id").trim();
                                // The trimmed pr_id is passed as both arguments.
                                Fragment fragment = ProductDetailFragment.newInstance(productId,productId);
                                FrameSwitcher frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                                frameSwitcher.switchFrame(fragment,"IPDPage");
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
            // Hidden here so that onPageSelected can tell the first selection apart and reveal it.
            textContainer.setVisibility(View.GONE);
            carousel.addOnPageChangeListener(pageChangeListener);
            carousel.setImageListener(imageListener);
            carousel.setPageCount(items.length());
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(int position, ImageView imageView) {
            // A missing img_url or a load error is logged to standard output, and that slide is
            // left without an image.
            try{
                JSONObject item = items.getJSONObject(position);
                new ImageLoader().loadUrl(item.getString("img_url"),imageView);
            }catch (Exception ex){
                System.out.println("Harbor Books:HeroSlider --> imageListener --> Exception:"+ex.getMessage());
            }
        }
    };
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            // optString returns an empty string for a missing key, so an item without img_name
            // hides the title instead of throwing. Present values are rendered as HTML.
            try {
                JSONObject item = items.getJSONObject(position);
                if (item != null){
                    if (!item.optString("img_name").isEmpty()){
                        title.setText(Html.fromHtml(item.getString("img_name")));
                        title.setVisibility(View.VISIBLE);
                    }else{
                        title.setVisibility(View.GONE);
                    }
                    if (!item.optString("img_name_sub").isEmpty()){
                        subtitle.setText(Html.fromHtml(item.getString("img_name_sub")));
                        subtitle.setVisibility(View.VISIBLE);
                    }else{
                        subtitle.setVisibility(View.GONE);
                    }
                    // The text block stays hidden until the first page is selected.
                    if (textContainer.getVisibility()==View.GONE) {
                        // The container is made visible before jumping to page 0. If that jump
                        // selects a different page and calls back into this method, the container
                        // is already visible, so the jump is not repeated.
                        textContainer.setVisibility(View.VISIBLE);
                        carousel.setCurrentItem(0);
                    }
                }
            }catch (Exception ex){
                System.out.println("Harbor Books: HomeSlider -> ViewPager.OnPageChangeListener -> onPageSelected ->"+ex.getMessage());
            }
        }
    };
}
