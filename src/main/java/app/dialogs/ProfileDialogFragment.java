/*
 * Shows a full-screen account menu whose rows lead to account, pull list, previews, newsletter and
 * notification screens. onViewCreated first binds every view and click handler in setupListeners,
 * then calls updateLoginState, which needs the container and label fields that setupListeners
 * fills. Most rows read the static AppConstants.isLoggedIn when tapped and open either their
 * target or LoginFragment; the two FAQ rows and the login and create-account buttons ignore that
 * flag. Every route ends in navigateTo, which swaps the main frame through MainActivity and then
 * closes this dialog. Logout clears stored shopper data and cookies before routing home.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import app.account.AccountBalanceFragment;
import app.account.AddressBookFragment;
import app.account.CreateAccountFragment;
import app.account.CreditCardsFragment;
import app.account.GiftCardFragment;
import app.account.LoginFragment;
import app.account.MyAccountSettingsFragment;
import app.account.MyOrdersFragment;
import app.account.PreviewOrdersFragment;
import app.account.WishListFragment;
import app.checkout2.AppConstants;
import app.home.HomeFragment;
import app.home.NewsletterSubscriptionFragment;
import app.home.PreviewsFragment;
import app.home.PullListBrowseFragment;
import app.home.PullListMyFragment;
import app.navigation.FrameSwitcher;
import app.navigation.FullScreenDialogFragment;
import app.storeinfo.FaqFragment;
import app.account.PushNotificationSettingsFragment;

/**
 * Must be hosted by MainActivity, because navigateTo casts the activity to it for every click that
 * leaves the dialog.
 */
public class ProfileDialogFragment extends FullScreenDialogFragment {

    private Button loginButton;
    /**
     * At most one of this and logoutContainer is attached to logInOutContainer at a time;
     * updateLoginState detaches one and re-adds the other when the login state flips.
     */
    private LinearLayout registerContainer;
    private LinearLayout logoutContainer;
    private TextView userLabel;
    ImageButton dismissButton;
    /**
     * Set true on construction and false when the logout row is tapped.
     */
    boolean loggedIn;
    /**
     * Built in onViewCreated on the activity's support fragment manager; navigateTo goes through
     * MainActivity's own switcher rather than this one.
     */
    private FrameSwitcher prefs;
    private LinearLayout logInOutContainer;
    /**
     * Holds a transaction begun on the parent fragment manager in onCreateView.
     */
    private FragmentTransaction fragmentManager;


    public ProfileDialogFragment() {
        this.loggedIn = true;
    }

    /**
     * Swaps which of the two child containers sits inside logInOutContainer, so it can be called
     * again after logout to redraw the same view without inflating anything.
     */
    private void updateLoginState() {
        // Show the logout container when logged in, the register container otherwise
        if (AppConstants.isLoggedIn) {
            // Removing a view that is not a child has no effect, so this also runs cleanly when
            // the register row is already detached.
            logInOutContainer.removeView(registerContainer);
            // Add the LinearLayout with Logout to the parent container
            if (logoutContainer.getParent() == null) {
                // Set layout params before adding
                logoutContainer.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ));
                // The parent check is needed because adding a view that already has a parent
                // throws IllegalStateException; it also keeps a repeated call from adding the row
                // twice.
                logInOutContainer.addView(logoutContainer);
            }
            // Text is first name, a space, then last name; Java string concatenation prints a null
            // field as the word null.
            userLabel.setText("" + AppConstants.firstName + " "+ AppConstants.lastName);

        } else {
            // Mirror of the logged-in branch: detach the logout row, then attach the register row
            // only if it has no parent yet.
            logInOutContainer.removeView(logoutContainer);
            if (registerContainer.getParent() == null) {
                registerContainer.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ));
                logInOutContainer.addView(registerContainer);
            }
            // Same text as the logged-in branch; after performLogout it shows whatever
            // AppConstants.clearShopper left in the name fields.
            userLabel.setText("" + AppConstants.firstName + " "+ AppConstants.lastName);
        }
    }
    /**
     * Looks up each view once and attaches its handler; it also assigns the container and label
     * fields that updateLoginState reads, so it must run first.
     */
    private void setupListeners(View view) {
        loginButton = view.findViewById(R.id.btnLogin);
        // Opens the login screen directly, with no check of the login flag.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment frag = new LoginFragment();
                navigateTo(frag, "Login");
            }
        });
        registerContainer = view.findViewById(R.id.registerContainer);
        logoutContainer = view.findViewById(R.id.logoutContainer);
        logInOutContainer = view.findViewById(R.id.logInOutContainer);
        userLabel = view.findViewById(R.id.userLabel);
        dismissButton = view.findViewById(R.id.btnDismiss);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        Button createAccountButton = view.findViewById(R.id.btnCreateAccount);
        createAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment frag = new CreateAccountFragment();
                navigateTo(frag, "CreateAccount");
            }
        });
        Button logoutButton = view.findViewById(R.id.btnLogout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field flips before any logout work, so it stays false even if that work
                // throws.
                loggedIn = false;
                // performLogout returns true on every path that does not throw, so the container
                // swap runs whenever logout completes; by then navigateTo has already dismissed
                // the dialog. Only NullPointerException is caught and printed here; any other
                // exception propagates.
                try {
                    if (performLogout()) {
                        updateLoginState();
                    }
                }catch (NullPointerException ex){
                    ex.printStackTrace();
                }
            }
        });
        TextView MyAS =view.findViewById(R.id.myAS);
        MyAS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target is chosen when tapped, not when the dialog is built, so the current
                // AppConstants.isLoggedIn decides; logged-out users get LoginFragment with the
                // title Login. Every later row except the two FAQ rows follows this pattern with
                // its own fragment and title.
                Fragment fragment = null;
                String TAG = null;
                if (AppConstants.isLoggedIn) {
                    fragment = new MyAccountSettingsFragment();
                    TAG = "AccountSettings";
                }else {
                    fragment = new LoginFragment();
                    TAG = "Login";
                }
                navigateTo(fragment, TAG);
            }
        });
        TextView MyORD =view.findViewById(R.id.myOrd);
        MyORD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = null;
                String TAG = null;
                if (AppConstants.isLoggedIn) {
                    fragment = new MyOrdersFragment();
                     TAG = "MyOrders";
                }else{
                    fragment = new LoginFragment();
                    TAG = "Login";
                }
                navigateTo(fragment, TAG);
            }
        });

        TextView WishList =view.findViewById(R.id.myWL);
        WishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = null;
                String TAG = null;
                if (AppConstants.isLoggedIn) {
                    fragment = new WishListFragment();
                     TAG = "WishList";
                }else{
                    fragment = new LoginFragment();
                     TAG = "Login";
                }
                navigateTo(fragment, TAG);
            }
        });
        TextView GiftCard= view.findViewById(R.id.myGC);
        GiftCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = null;
                String TAG = null;
                if (AppConstants.isLoggedIn){
                    fragment = new GiftCardFragment();
                     TAG = "GiftCards";
                }else{
                    fragment = new LoginFragment();
                     TAG = "Login";
                }
                navigateTo(fragment, TAG);
            }
        });
        TextView CreditCard = view.findViewById(R.id.myCC);
        CreditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = null;
                String TAG = null;
                if (AppConstants.isLoggedIn){
                    fragment = new CreditCardsFragment();
                    TAG = "CreditCard";
                }else{
                    fragment = new LoginFragment();
                    TAG = "Login";
                }
                navigateTo(fragment, TAG);
            }
        });
        TextView AccountBalance = view.findViewById(R.id.myAccountBalance);
        AccountBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = null;
                String TAG = null;
                if (AppConstants.isLoggedIn){
                    fragment = new AccountBalanceFragment();
                    TAG = "myAccountBalance";
                }else{
                    fragment = new LoginFragment();
                    TAG = "Login";
                }
                navigateTo(fragment, TAG);
            }
        });
        TextView AddressBook = view.findViewById(R.id.myAB);
        AddressBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = null;
                String TAG = null;
                if (AppConstants.isLoggedIn){
                    fragment = new AddressBookFragment();
                    TAG = "AddressBook";
                }else{
                    fragment = new LoginFragment();
                    TAG = "Login";
                }
                navigateTo(fragment, TAG);
            }
        });
        TextView PreviewsItems = view.findViewById(R.id.myPreItm);
        PreviewsItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = null;
                String TAG = null;
                if (AppConstants.isLoggedIn){
                    // Fully qualified because the simple name PreviewsFragment is imported from
                    // app.home and is used by the previews catalog row below.
                    fragment = new app.account.PreviewsFragment();
                    TAG = "PreviewItems";
                }else{
                    fragment = new LoginFragment();
                    TAG = "Login";
                }
                navigateTo(fragment, TAG);
            }
        });
        TextView PreviewsOrders = view.findViewById(R.id.myPreOrd);
        PreviewsOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = null;
                String TAG = null;
                if (AppConstants.isLoggedIn){
                    fragment = new PreviewOrdersFragment();
                    TAG = "PreviewOrders";
                }else{
                    fragment = new LoginFragment();
                    TAG = "Login";
                }
                navigateTo(fragment, TAG);
            }
        });
        TextView PullListUser = view.findViewById(R.id.myPL);
        PullListUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = null;
                String TAG = null;
                if (AppConstants.isLoggedIn){
                    fragment = new PullListMyFragment();
                    TAG = "MyPullList";
                }else{
                    fragment = new LoginFragment();
                    TAG = "Login";
                }
                navigateTo(fragment, TAG);
            }
        });
        TextView PreviewsCat = view.findViewById(R.id.PreCat);
        PreviewsCat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = null;
                String TAG = null;
                if (AppConstants.isLoggedIn){
                    // This is the imported app.home.PreviewsFragment, not the account class used
                    // by the previews items row.
                    fragment = new PreviewsFragment();
                    TAG = "Previews";
                }else{
                    fragment = new LoginFragment();
                    TAG = "Login";
                }
                navigateTo(fragment, TAG);
            }
        });
        TextView PreviewsFaq = view.findViewById(R.id.PreFaq);
        PreviewsFaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = null;
                    // The FAQ rows open without checking the login flag and differ only in the
                    // string passed to FaqFragment.
                    fragment = new FaqFragment("PREI");
                navigateTo(fragment, "FAQ");
            }
        });
        TextView Newsletters = view.findViewById(R.id.nlSettings);
        Newsletters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = null;
                String TAG = null;
                if (AppConstants.isLoggedIn){
                    fragment = new NewsletterSubscriptionFragment();
                    TAG = "news letter";
                }else{
                    fragment = new LoginFragment();
                    TAG = "Login";
                }
                navigateTo(fragment, TAG);
            }
        });
        TextView PushNotification = view.findViewById(R.id.tvPushNotification);
        PushNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = null;
                String TAG = null;
                if (AppConstants.isLoggedIn){
                    fragment = new PushNotificationSettingsFragment();
                    TAG = "PushNotification Settings";
                }else{
                    fragment = new LoginFragment();
                    TAG = "Login";
                }
                navigateTo(fragment, TAG);
            }
        });
        TextView BrowseMyPullList = view.findViewById(R.id.browsePL);
        BrowseMyPullList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = null;
                String TAG = null;
                if (AppConstants.isLoggedIn){
                    fragment = new PullListBrowseFragment();
                    TAG = "browsePullList";
                }else{
                    fragment = new LoginFragment();
                    TAG = "Login";
                }
                navigateTo(fragment, TAG);
            }
        });
        TextView PLFAQ = view.findViewById(R.id.plFaq);
        PLFAQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = null;
                // Same FAQ screen as the previews row, built with a different argument string.
                fragment = new FaqFragment("PLI");
                navigateTo(fragment, "FAQ");
            }
        });
    }

    /**
     * Clears the shopper in AppConstants and blanks the stored email, password and remember-me
     * cookies, then routes to HomeFragment, which also dismisses the dialog, and shows a short
     * toast. Returns true on every path that does not throw.
     */
    private boolean performLogout() {
        AppConstants.clearShopper();
        // Empty strings replace the saved email and password, and rememberMe becomes the string
        // false, so none of the saved login values remain.
        AppConstants.setCookie(getContext(), "email", "");
        AppConstants.setCookie(getContext(), "pwd", "");
        AppConstants.setCookie(getContext(), "rememberMe", "false");
        Fragment fragment = new HomeFragment();
        navigateTo(fragment, "Home Page");
        Toast.makeText(getContext(), "Logged Out", Toast.LENGTH_SHORT).show();
        return true;
    }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflate the full-screen layout for this dialog
            View view = inflater.inflate(R.layout.dialog_profile_pop_up, container, false);
            fragmentManager = getParentFragmentManager().beginTransaction();
            return view;
        }
        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // A FrameSwitcher over the activity's fragment manager, kept in prefs.
            prefs = new FrameSwitcher(getActivity().getSupportFragmentManager());
            // setupListeners must come before updateLoginState, which dereferences the container
            // and label fields it assigns.
            setupListeners(view);
            updateLoginState();
        }

        /**
         * Swaps the main frame to fragment under the given title through MainActivity's shared
         * FrameSwitcher, then closes the dialog; the cast throws ClassCastException under any
         * other host activity.
         */
        public void navigateTo(Fragment fragment, String title){
            ((MainActivity) getActivity()).getFrameSwitcher().switchFrame(fragment, title);
            dismissDialog();
        }
   
}
