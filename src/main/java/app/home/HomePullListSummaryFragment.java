/*
 * Shows a home-screen pull list card with a product image, and switches between a signed-in and a
 * signed-out layout. newInstance writes the summary JSON string under "objPullListSummary".
 * onViewCreated parses it once, removes the key, then calls bindSummary and setClickListeners.
 * bindSummary counts the user as signed in from AppConstants.isLoggedIn or from a stored shopper
 * cookie. The pull list and settings handlers test AppConstants.isLoggedIn alone, so a user shown
 * the signed-in layout through the cookie is still sent to LoginFragment by those two links.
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

import app.account.LoginFragment;
import app.account.MyAccountSettingsFragment;
import app.checkout2.AppConstants;
import app.dialogs.ProductDetailFragment;
import app.navigation.FrameSwitcher;
import app.ui.ImageLoader;

import org.json.JSONObject;

public class HomePullListSummaryFragment extends Fragment {
    FrameSwitcher navigator;
    /**
     * Null when there are no arguments, the key is gone or the JSON is invalid. bindSummary still
     * chooses a layout in that case.
     */
    public JSONObject summary = null;

    TextView myPullListView;
    ImageView productImage;

    /**
     * Of nonLoginLayout and loginLayout, exactly one is visible once bindSummary completes. If it
     * throws first, both keep their inflated visibility.
     */
    LinearLayout nonLoginLayout;
    TextView signInView;
    LinearLayout loginLayout;
    TextView pullListSettingsView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_home_pull_list_summary, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navigator = new FrameSwitcher(getActivity().getSupportFragmentManager());
        this.myPullListView = view.findViewById(R.id.tvMyPullList);
        this.productImage = view.findViewById(R.id.ivProductImage);
        this.nonLoginLayout = view.findViewById(R.id.llNonLogin);
        this.signInView = view.findViewById(R.id.tvSingin);
        this.loginLayout = view.findViewById(R.id.llLogin);
        this.pullListSettingsView = view.findViewById(R.id.tvUpdatePullListSettings);

        try {
            Bundle bundle = this.getArguments();
            if(bundle != null){
                if(bundle.getString("objPullListSummary") != null){
                    String summaryString = bundle.getString("objPullListSummary");
                    this.summary = new JSONObject(summaryString);
                    // Removing the key means a later onViewCreated on this same instance keeps the
                    // summary it already parsed.
                    bundle.remove("objPullListSummary");
                }
            }

        } catch (Exception ignored) { }

        bindSummary();
        setClickListeners();
    }

    public static HomePullListSummaryFragment newInstance(JSONObject pageSummary) {
        Bundle args = new Bundle();
        HomePullListSummaryFragment homePullListSummaryFragment = new HomePullListSummaryFragment();
        args.putString("objPullListSummary", pageSummary.toString());
        homePullListSummaryFragment.setArguments(args);
        return homePullListSummaryFragment;
    }

    @SuppressLint("SetTextI18n")
    private void bindSummary() {
        try{
            // "0" marks no product. Without a summary the image load is skipped, but the login
            // check below still runs.
            String parentID = "0";
            if(this.summary != null){
                // getString throws when "pr_parentid" is missing, which skips the login check and
                // layout choice as well.
                parentID = this.summary.getString("pr_parentid").trim();
            }
            // The tag is null when there is no summary. A tap then fails on the null cast, and the
            // handler's catch swallows it.
            this.productImage.setTag(this.summary);
            if(!parentID.trim().equals("0")){
                ImageLoader imageLoader = new ImageLoader();
                // A non-numeric id throws here, which also skips the layout choice below.
                imageLoader.loadProductImage(Long.parseLong(parentID), this.productImage);
                this.productImage.setMaxHeight(800);
            }

            // Example: isLoggedIn false with a stored "12345" shows the signed-in layout, while a
            // stored "0" shows the signed-out layout.
            boolean isLogged = false;
            // When the isLoggedIn flag is false, the stored cookie "lastSaveShopperID" decides
            // instead. Any value other than "" (no cookie) or "0" counts as logged in here.
            if(!AppConstants.isLoggedIn){
                String storedID = AppConstants.getCookie(this.getContext(), "lastSaveShopperID", "0");
                if(!storedID.isEmpty() && !storedID.equals("0")){
                    isLogged = true;
                }
            } else{
                isLogged = true;
            }

            // Only one layout is made visible, so the card never shows both the sign-in prompt and
            // the settings link.
            if(isLogged){
                this.nonLoginLayout.setVisibility(View.GONE);
                this.loginLayout.setVisibility(View.VISIBLE);
            }
            else{
                this.nonLoginLayout.setVisibility(View.VISIBLE);
                this.loginLayout.setVisibility(View.GONE);
            }
        }
        catch (Exception ignored) { }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        System.out.println("ContentValues:::::::::: HomePullListSummary --> onSaveInstanceState:");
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
            myPullListView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        Fragment nextFragment;
                        String pageTag;
                        // The destination depends on AppConstants.isLoggedIn alone:
                        // PullListMyFragment under "MyPullList" when it is set, LoginFragment
                        // under "Login" otherwise.
                        if(AppConstants.isLoggedIn){
                            nextFragment = new PullListMyFragment();
                            pageTag = "MyPullList";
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
                        // The tag must hold a summary with both "pr_parentid" and "pr_id",
                        // otherwise the cast or a getString throws and no dialog opens.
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
                        // This handler uses the tag "LoginPage", while the handlers above and
                        // below use "Login" for the same fragment class.
                        navigator.switchFrame(nextFragment, "LoginPage");
                    }
                    catch (Exception ignored) {}
                }
            });

            pullListSettingsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        Fragment nextFragment;
                        String pageTag;
                        // As with the pull list link, isLoggedIn alone decides between
                        // MyAccountSettingsFragment and LoginFragment.
                        if(AppConstants.isLoggedIn){
                            nextFragment = new MyAccountSettingsFragment();
                            pageTag = "MyAccountSettingsPage";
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
        }
        catch (Exception ignored) { }
    }

}
