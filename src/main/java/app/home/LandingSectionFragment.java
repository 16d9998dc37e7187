/*
 * Shows one landing-page section: its name in a heading, and its products in a ProductListFragment
 * placed inside a frame. newInstance stores the section JSON as the obj argument. onViewCreated
 * parses it once into sectionData, then binds the name and adds the product list. When the
 * argument is missing or cannot be parsed, sectionData stays null and both steps leave the view as
 * inflated.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.carousel.ProductListFragment;
import app.navigation.FrameSwitcher;

import com.midtowncomics.R;

import org.json.JSONObject;

public class LandingSectionFragment extends Fragment {

    LinearLayout sectionContainer;
    TextView sectionNameText;
    FrameLayout productContainer;
    FrameSwitcher navigator;
    /**
     * Expected to hold section_name and a productList array; it is kept across later onViewCreated
     * calls on the same instance, because the argument is removed after the first parse.
     */
    JSONObject sectionData;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_landing_section_single, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        Bundle args = this.getArguments();
        if (args != null) {
            try {
                if (args.getString("obj") != null) {
                    sectionData = new JSONObject(args.getString("obj"));
                    args.remove("obj");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        navigator = new FrameSwitcher(getActivity().getSupportFragmentManager());
        sectionContainer = view.findViewById(R.id.llSectionContainer);
        sectionNameText = view.findViewById(R.id.tvSectionName);
        productContainer = view.findViewById(R.id.flSectionProduct);

        bindSectionName();
        loadProducts();



    }


    private void loadProducts() {
        try {

            if (sectionData !=null) {
                ProductListFragment featuredFragment = ProductListFragment.newInstance(sectionData.getJSONArray("productList"));
                // replace swaps out any product list already in the frame, so a second pass shows
                // one list, not two.
                getChildFragmentManager().beginTransaction().replace(productContainer.getId(), featuredFragment).commit();
            }

        } catch (Exception ex) {

            ex.printStackTrace();
        }

    }

    private void bindSectionName() {

        try {
            if (sectionData != null) {
                // A missing section_name throws, and the heading keeps its inflated text while the
                // product list still loads.
                String sectionName = sectionData.getString("section_name");
                sectionNameText.setText(sectionName);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static LandingSectionFragment newInstance(JSONObject data) {

        Bundle bundle = new Bundle();
        bundle.putString("obj", data.toString());
        LandingSectionFragment dialog = new LandingSectionFragment();
        dialog.setArguments(bundle);
        return dialog;
    }
}
