/*
 * Shows a home-screen account card in one of four states chosen from the summary. A shopper with
 * an order gets the signed-in layout with the last order date and product image. A shopper without
 * orders gets a greeting and image, with both layouts hidden. A summary whose "sh_id" is "0", or
 * no summary, gets the sign-in layout. newInstance stores the summary JSON string under
 * "objShopperSummary". onViewCreated parses it once, removes the key, then binds and wires
 * listeners for account settings or login, product details, sign-in, account creation and order
 * history.
 */
package app.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.midtowncomics.R;

import app.account.CreateAccountFragment;
import app.account.LoginFragment;
import app.account.MyAccountSettingsFragment;
import app.account.MyOrdersFragment;
import app.checkout2.AppConstants;
import app.dialogs.ProductDetailFragment;
import app.navigation.FrameSwitcher;
import app.ui.DateUtils;
import app.ui.ImageLoader;

import org.json.JSONObject;

public class HomeShopperSummaryFragment extends Fragment {
    FrameSwitcher navigator;
    /**
     * Null when there are no arguments, the key was already removed or the JSON is invalid;
     * bindSummary then shows the sign-in layout.
     */
    public JSONObject summary = null;

    TextView shopperNameView;
    ImageView productImage;
    LinearLayout nonLoginLayout;
    TextView signInView;
    TextView createAccountView;
    LinearLayout loginLayout;
    TextView lastOrderDateView;
    TextView orderHistoryView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_home_shopper_summary, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built from the hosting activity's support fragment manager; every listener except the
        // image uses it.
        navigator = new FrameSwitcher(getActivity().getSupportFragmentManager());
        this.shopperNameView = view.findViewById(R.id.tvShopperName);
        this.productImage = view.findViewById(R.id.ivProductImage);
        this.nonLoginLayout = view.findViewById(R.id.llNonLogin);
        this.signInView = view.findViewById(R.id.tvSingin);
        this.createAccountView = view.findViewById(R.id.tvCreateAccount);
        this.loginLayout = view.findViewById(R.id.llLogin);
        this.lastOrderDateView = view.findViewById(R.id.tvLastOrderDate);
        this.orderHistoryView = view.findViewById(R.id.tvOrderHistory);

        try {
            Bundle bundle = this.getArguments();
            if(bundle != null){
                if(bundle.getString("objShopperSummary") != null){
                    String summaryString = bundle.getString("objShopperSummary");
                    this.summary = new JSONObject(summaryString);
                    // Removing the key means a later onViewCreated on this same instance keeps the
                    // summary it already parsed.
                    bundle.remove("objShopperSummary");
                }
            }

        } catch (Exception ignored) { }

        bindSummary();
        setClickListeners();
    }

    public static HomeShopperSummaryFragment newInstance(JSONObject pageSummary) {
        Bundle args = new Bundle();
        HomeShopperSummaryFragment homeShopperSummaryFragment = new HomeShopperSummaryFragment();
        args.putString("objShopperSummary", pageSummary.toString());
        homeShopperSummaryFragment.setArguments(args);
        return homeShopperSummaryFragment;
    }

    @SuppressLint("SetTextI18n")
    private void bindSummary() {
        try{
            if(this.summary != null){
                // Only the exact string "0" means no order, so "" or " 0" counts as an order. A
                // missing "od_id" throws and leaves both layouts as inflated.
                boolean hasOrder = !this.summary.getString("od_id").equals("0") ? true : false;
                if(hasOrder){
                    this.nonLoginLayout.setVisibility(View.GONE);
                    this.loginLayout.setVisibility(View.VISIBLE);
                }
                else{
                    // The same exact-"0" test is applied to "sh_id", deciding between the greeting
                    // branch and the sign-in prompt.
                    boolean hasShopper = !this.summary.getString("sh_id").equals("0") ? true : false;
                    if(hasShopper){
                        // A missing "sh_name" throws here, so neither layout is changed.
                        String shopperName = this.summary.getString("sh_name");
                        if(!shopperName.trim().isEmpty()){
                            this.shopperNameView.setText("Welcome " + shopperName.trim() );
                        }
                        else{
                            // A blank "sh_name" falls back to the first and last name held in
                            // AppConstants.
                            this.shopperNameView.setText("Welcome " + AppConstants.firstName + " " + AppConstants.lastName);
                        }

                        String productID = this.summary.getString("pr_parentid");
                        // The summary is tagged before the id check, so a tap opens product
                        // details even when the id is "0".
                        this.productImage.setTag(this.summary);
                        // The trim applies to the "0" check and to the value Long.parseLong
                        // receives. A value that still fails to parse throws and skips everything
                        // after this point.
                        if(!productID.trim().equals("0")){
                            ImageLoader imageLoader = new ImageLoader();
                            imageLoader.loadProductImage(Long.parseLong(productID.trim()), this.productImage);
                            this.productImage.setMaxHeight(800);
                        }

                        // In this branch neither layout is visible: the sign-in prompt is hidden
                        // here and the signed-in layout just below.
                        this.nonLoginLayout.setVisibility(View.GONE);
                    }
                    else{
                        this.nonLoginLayout.setVisibility(View.VISIBLE);
                    }
                    this.loginLayout.setVisibility(View.GONE);
                    // Returning keeps the order-only code below from running when there is no
                    // order.
                    return;
                }

                // The signed-in layout is already visible by this point. A missing "od_stmp",
                // "pr_parentid" or "sh_name" therefore leaves it showing with its texts unset.
                String lastOrderDate = this.summary.getString("od_stmp");
                String productID = this.summary.getString("pr_parentid");
                String shopperName = this.summary.getString("sh_name");

                DateUtils dateUtils = new DateUtils();
                // The timestamp passes through DateUtils.normalizeDateTime and is shown in the
                // form "Latest Order (...)".
                this.lastOrderDateView.setText("Latest Order" + " " + "(" + dateUtils.normalizeDateTime(lastOrderDate) + ")");

                this.productImage.setTag(this.summary);
                if(!productID.trim().equals("0")){
                    ImageLoader imageLoader = new ImageLoader();
                    imageLoader.loadProductImage(Long.parseLong(productID.trim()), this.productImage);
                    this.productImage.setMaxHeight(800);
                }

                // This greeting mirrors the no-order branch, including the AppConstants fallback.
                if(!shopperName.trim().isEmpty()){
                    this.shopperNameView.setText("Welcome " + shopperName.trim() );
                }
                else{
                    this.shopperNameView.setText("Welcome " + AppConstants.firstName + " " + AppConstants.lastName);
                }


            }
            else{
                // No summary at all is treated as signed out.
                this.nonLoginLayout.setVisibility(View.VISIBLE);
                this.loginLayout.setVisibility(View.GONE);
            }




        }
        catch (Exception ignored) { }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        System.out.println("ContentValues:::::::::: HomeShopperSummary --> onSaveInstanceState:");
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
            shopperNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        Fragment nextFragment;
                        String pageTag;
                        // Only AppConstants.isLoggedIn decides: account settings under
                        // "AccountSettings" when it is set, login under "Login" otherwise.
                        if(AppConstants.isLoggedIn){
                            nextFragment = new MyAccountSettingsFragment();
                            pageTag = "AccountSettings";
                        }
                        else {
                            nextFragment = new LoginFragment();
                            pageTag = "Login";
                        }
                        navigator.switchFrame(nextFragment, pageTag);
                    }
                    catch (Exception ignored) {}
                }
            });

            productImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // The tag is never set when there is no summary or "sh_id" is "0". A tap
                        // then fails on the null cast, and the catch swallows it.
                        JSONObject bundle = (JSONObject) v.getTag();
                        ProductDetailFragment productDetailFragment;
                        productDetailFragment = ProductDetailFragment.newInstance(bundle.getString("pr_parentid").trim(), bundle.getString("pr_id").trim());
                        productDetailFragment.show(getChildFragmentManager(), "Modal");
                    }
                    catch (Exception ignored) {}
                }
            });

            signInView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        Fragment nextFragment = new LoginFragment();
                        // This handler uses the tag "LoginPage", while the name handler uses
                        // "Login" for the same fragment class.
                        navigator.switchFrame(nextFragment, "LoginPage");
                    }
                    catch (Exception ignored) {}
                }
            });

            createAccountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        Fragment nextFragment = new CreateAccountFragment();
                        navigator.switchFrame(nextFragment, "CreateAccountPage");
                    }
                    catch (Exception ignored) {}
                }
            });

            orderHistoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // Opens MyOrdersFragment without checking the login state; the link sits
                        // in the signed-in layout.
                        Fragment nextFragment = new MyOrdersFragment();
                        navigator.switchFrame(nextFragment, "MyOrdersPage");
                    }
                    catch (Exception ignored) {}
                }
            });
        }
        catch (Exception ignored) { }
    }
}
