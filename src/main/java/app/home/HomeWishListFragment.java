/*
 * Shows a wish-list card on the home page: one product image from a JSON summary, plus a heading
 * and one of two layouts chosen by sign-in state. newInstance stores the summary as a string
 * argument. onViewCreated binds the views, parses that argument, then runs populateData and
 * initLinks in that order. For the layout choice, the user counts as signed in when
 * AppConstants.isLoggedIn is set or a saved shopper cookie holds something other than "0". The
 * heading's click handler checks only AppConstants.isLoggedIn.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.account.LoginFragment;
import app.account.WishListFragment;
import app.checkout2.AppConstants;
import app.dialogs.ProductDetailFragment;
import app.navigation.FrameSwitcher;
import app.ui.ImageLoader;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import org.json.JSONObject;

public class HomeWishListFragment extends Fragment {

    FrameSwitcher navigator;
    /**
     * Null until onViewCreated parses the argument; it needs pr_parentid as a number and pr_id for
     * the image click.
     */
    public org.json.JSONObject summary = null;

    TextView headingText, signInText;
    ImageView productImage;
    /**
     * After populateData, exactly one of these is visible: loginLayout when signed in,
     * nonLoginLayout otherwise.
     */
    LinearLayout nonLoginLayout,loginLayout;

    /**
     * objSummary must not be null; it is stored as a string and parsed again in onViewCreated.
     */
    public static HomeWishListFragment newInstance(JSONObject objSummary) {

        Bundle bundle = new Bundle();
        HomeWishListFragment dialog = new HomeWishListFragment();
        // This key must match the one read and removed in onViewCreated.
        bundle.putString("objWishListSummary",objSummary.toString());
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_home_wish_list_summary, container, false);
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        System.out.println("ContentValues:::::::::: HomeWishListSummary --> onSaveInstanceState:");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        navigator = new FrameSwitcher(getActivity().getSupportFragmentManager());
        headingText = view.findViewById(R.id.tvWishListHeading);
        productImage = view.findViewById(R.id.ivProductImage);
        nonLoginLayout = view.findViewById(R.id.llNonLogin);
        signInText = view.findViewById(R.id.tvSingin);
        loginLayout = view.findViewById(R.id.llLogin);

        try {
            Bundle args = this.getArguments();

            if (args!=null) {
                if (args.getString("objWishListSummary")!=null)
                {
                    //Retrieve data from the arguments
                    summary = new JSONObject(args.getString("objWishListSummary"));

                    //Clear data
                    args.remove("objWishListSummary");
                }
            }
        }
        catch (Exception ex){}

        // populateData sets the image tag that the image click handler later reads. The layout
        // choice inside it runs even when summary is null.
        populateData();
        initLinks();

    }


    private void populateData()
    {
        try {

            if (summary!=null)
            {
                // A non-numeric value makes Long.parseLong throw, which skips the image load and
                // also the whole sign-in layout choice below, leaving both layouts as inflated.
                String parentID = summary.getString("pr_parentid").trim();
                productImage.setTag(summary);
                //Load Product Image
                new ImageLoader().loadProductImage(Long.parseLong(parentID), productImage);
                productImage.setMaxHeight(800);
            }

            // A saved shopper cookie also counts as signed in
            String savedShopperID = AppConstants.getCookie(getContext(),"lastSaveShopperID","0");
            boolean isLoggedIn = (AppConstants.isLoggedIn==true) ? true : (!savedShopperID.isEmpty() && !"0".equals(savedShopperID)) ? true : false;

            if (isLoggedIn)
            {
                headingText.setText("My Wish List");
                nonLoginLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                headingText.setText("Check Out this Week's Hot Product!");
                nonLoginLayout.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
            }

        }
        catch (Exception ex)
        {
            // On any failure the heading text and layouts stay as they were before this call.
            System.out.println("Harbor Books:HomeWishListSummary --> PopulateData --> "
                    + "Exception:" +ex.getMessage());
        }
    }

    void initLinks()
    {
        try {
            headingText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Only the static flag is checked here, so a user shown the signed-in
                        // layout through the cookie alone gets no navigation from this click.
                        if (AppConstants.isLoggedIn) {

                            // Navigates through MainActivity's own FrameSwitcher rather than the
                            // navigator field. The cast throws if another activity hosts this
                            // card, and the catch below logs it.
                            WishListFragment myPage = new WishListFragment();
                            ((MainActivity) getActivity()).getFrameSwitcher().switchFrame(myPage, "WishListPage");
                        }
                    }
                    catch (Exception ex)
                    {
                        System.out.println("Harbor Books:HomeWishListSummary --> initLinks --> "
                                + "tvWishListHeading.setOnClickListener --> "
                                + "Exception:" +ex.getMessage());
                    }
                }
            });

            productImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        JSONObject objContentSummary = (JSONObject)v.getTag();
                        // Opens product details as a dialog on this fragment's child fragment
                        // manager, using the trimmed ids from the tag set in populateData.
                        ProductDetailFragment.newInstance(objContentSummary.getString("pr_parentid").trim(),objContentSummary.getString("pr_id").trim()).show(getChildFragmentManager(),"Modal");



                    }
                    catch (Exception ex)
                    {
                       System.out.println("Harbor Books:HomeWishListSummary --> initLinks --> "
                                + "ivProductImage.setOnClickListener --> "
                                + "Exception:" +ex.getMessage());
                    }
                }
            });

            signInText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opens the login page on every click, whatever the current sign-in state.
                        LoginFragment myPage = new LoginFragment();
                        ((MainActivity) getActivity()).getFrameSwitcher().switchFrame(myPage, "LoginPage");
                    }
                    catch (Exception ex)
                    {
                        System.out.println("Harbor Books:HomeWishListSummary --> initLinks --> "
                                + "tvSingin.setOnClickListener --> "
                                + "Exception:" +ex.getMessage());
                    }
                }
            });

        }
        catch (Exception ex)
        {
        }
    }
}
