/*
 * Shows a home-screen preorders card with one product image. The heading links to the preorders
 * list, and the image opens a product detail dialog. newInstance writes the summary JSON string
 * into the arguments under "objPreOrdersSummary". onViewCreated parses it once and removes it from
 * the bundle, then binds the image and sets the listeners. The image view's tag carries the
 * summary object, and the image click handler reads the product ids from that tag.
 */
package app.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.midtowncomics.R;

import app.dialogs.ProductDetailFragment;
import app.navigation.FrameSwitcher;
import app.ui.ImageLoader;

import org.json.JSONObject;

public class HomePreOrdersSummaryFragment extends Fragment {
    FrameSwitcher navigator;
    /**
     * Null when there are no arguments, when the key is absent or already removed, or when the
     * string is not valid JSON. In each case bindSummary leaves the image empty.
     */
    public JSONObject summary = null;

    TextView headingView;
    ImageView productImage;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_home_pre_orders_summary, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built from the hosting activity's support fragment manager; only the heading click uses
        // it.
        navigator = new FrameSwitcher(getActivity().getSupportFragmentManager());
        this.headingView = view.findViewById(R.id.tvPreOrdersHeading);
        this.productImage = view.findViewById(R.id.ivProductImage);

        try {
            Bundle bundle = this.getArguments();
            if(bundle != null){
                if(bundle.getString("objPreOrdersSummary") != null){
                    String summaryString = bundle.getString("objPreOrdersSummary");
                    this.summary = new JSONObject(summaryString);
                    // Removing the key means a later onViewCreated on this same instance finds no
                    // string and keeps the summary it already parsed.
                    bundle.remove("objPreOrdersSummary");
                }
            }

        } catch (Exception ignored) { }

        bindSummary();
        setClickListeners();
    }

    public static HomePreOrdersSummaryFragment newInstance(JSONObject pageSummary) {
        Bundle args = new Bundle();
        HomePreOrdersSummaryFragment homePreOrdersSummaryFragment = new HomePreOrdersSummaryFragment();
        args.putString("objPreOrdersSummary", pageSummary.toString());
        homePreOrdersSummaryFragment.setArguments(args);
        return homePreOrdersSummaryFragment;
    }

    @SuppressLint("SetTextI18n")
    private void bindSummary() {
        try{
            if(this.summary != null){
                // A missing "pr_parentid" throws before the tag is set, and the catch swallows it.
                // A later tap then reads a null tag, and the handler's catch swallows that failure
                // too.
                String parentID = this.summary.getString("pr_parentid").trim();

                this.productImage.setTag(this.summary);
                ImageLoader imageLoader = new ImageLoader();
                // Long.parseLong throws for a non-numeric id; the tag is already set by then, so
                // the image click still works.
                imageLoader.loadProductImage(Long.parseLong(parentID), this.productImage);
                this.productImage.setMaxHeight(800);
            }
        }
        catch (Exception ignored) { }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        System.out.println("ContentValues:::::::::: HomePreOrderSummary --> onSaveInstanceState:");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    void setClickListeners(){
        try{
            headingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // Opens the preorders list as a new PreviewsFragment under the tag
                        // "PreOrdersPage".
                        Fragment nextFragment = new PreviewsFragment();
                        navigator.switchFrame(nextFragment, "PreOrdersPage");
                    }
                    catch (Exception ignored) {}
                }
            });

            productImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // Both "pr_parentid" and "pr_id" must be present on the tagged summary,
                        // otherwise getString throws and no dialog is shown.
                        JSONObject bundle = (JSONObject) v.getTag();
                        ProductDetailFragment productDetailFragment;
                        productDetailFragment = ProductDetailFragment.newInstance(bundle.getString("pr_parentid").trim(), bundle.getString("pr_id").trim());
                        // Shown through the child fragment manager, so the dialog is owned by this
                        // fragment rather than by the activity.
                        productDetailFragment.show(getChildFragmentManager(), "Modal");
                    }
                    catch (Exception ignored) {}
                }
            });
        }
        catch (Exception ignored) { }
    }

}
