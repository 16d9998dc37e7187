/*
 * Runs the store's single main screen, made of a side drawer, a header fragment with the search
 * bar, a main scroll view, and a content area whose page fragments are swapped through
 * FrameSwitcher. Shoppers can sign in with stored credentials, Google or Facebook, and each route
 * ends in a ProcessViewModel call. The observed response loads or clears the shopper in
 * AppConstants, registers the push token and redraws the page. EventBus.currentFragment is state
 * shared with the pages: onResume seeds it with a HomeFragment, and login, navigation and back
 * handling read or replace it. Home-screen data arrives as JSON text in the launching intent's
 * extras and is parsed into public fields in onCreate.
 */
package com.example.midtowncomics.MidtownComicsApp.Views;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import com.midtowncomics.R;

import app.common.LoadingDialog;
import app.fragments.HeaderFragment;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import com.google.android.gms.auth.api.Auth;

import app.home.BackIssuesFragment;
import app.home.BestSellersFragment;
import app.home.CategoryFragment;
import app.home.DealOfTheDayFragment;
import app.home.GiftCardFragment;
import app.home.HomeFragment;
import app.home.LandingPageFragment;
import app.home.PreviewsFragment;
import app.home.PullListBrowseFragment;
import app.home.RecentlyViewFragment;
import app.home.SearchFragment;
import app.home.WeeklyReleasesFragment;

import app.account.LoginFragment;

import app.checkout.CheckoutCompleteFragment;
import app.checkout.CheckoutFragment;
import app.checkout.CheckoutPaymentFragment;
import app.checkout.CheckoutReviewFragment;
import app.checkout.CheckoutShippingFragment;

import app.ui.ToastUtils;

import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;

import app.navigation.FrameSwitcher;

import viewmodel.ProcessViewModel;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;

import org.json.JSONArray;
import org.json.JSONObject;

import facebook.AccessToken;
import facebook.CallbackManager;
import facebook.GraphRequest;
import facebook.GraphResponse;
import facebook.FacebookCallback;
import facebook.FacebookException;
import facebook.FacebookSdk;

import login.LoginManager;
import login.LoginResult;

import app.events.EventBus;

import app.api.ApiResponse;

public class MainActivity extends AppCompatActivity {
    /**
     * Both drawers are locked closed in onCreate. Code closes them here after a menu click and in
     * lockDrawer.
     */
    private DrawerLayout drawerLayout;
    /**
     * Assigned in onCreate with findViewById. The scroll helpers and the page callbacks below use
     * it, so they only work once onCreate has run.
     */
    ScrollView scrollView;
    /**
     * These public fields stay null unless the matching intent extra is present and parses in
     * onCreate. Pages must handle null.
     */
    public JSONArray headerList = null;
    public JSONArray sliderList = null;
    public JSONArray pageBanner1 = null;
    public JSONArray pageBanner2 = null;
    public JSONObject pageBanner3 = null;
    public JSONObject pageBanner4 = null;
    public JSONObject pageBanner5 = null;
    public JSONObject pageBanner6 = null;
    public JSONArray crossOversList = null;
    public JSONArray free3XMessagesSection = null;
    /**
     * Created in setupHeader and added under the tag "TopHeader". onCreateOptionsMenu reads its
     * view directly, and hideKeyboard finds it by that tag.
     */
    private HeaderFragment headerFragment;
    /**
     * Request code that googleSignIn passes to startActivityForResult. onActivityResult matches it
     * to route the Google result to handleSignInResult.
     */
    public int RC_SIGN_IN = 9001;
    /**
     * Passed to FacebookSdk.sdkInitialize in onCreate. onActivityResult matches it to forward the
     * result to callbackManager.
     */
    public int RC_FACEBOOK = 64206;
    /**
     * Created in onCreate after the SDK is initialised. facebookLogin registers its login callback
     * on it, and onActivityResult feeds it activity results.
     */
    public CallbackManager callbackManager;

    /**
     * Only a successful result leads to a store login. A failed or cancelled Google result changes
     * no shopper state. Any exception is caught and printed, such as a null email or id on the
     * account.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        try {
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                // Type "gl" marks a Google login. The account id goes in as the shopperId
                // argument, and full name and birth date are sent empty.
                loginWithSocialCredentials("gl",
                        acct.getEmail().toString(),
                        "",
                        acct.getId().toString(),
                        "");
            }

        } catch (Exception e) {
            System.out.println("Example StoreMainActivity --> handleSignInResult --> Exception : " + e.getMessage());
        }
    }

    /**
     * Reads the remembered login from cookies. Called from onResume only while no shopper is
     * logged in.
     */
    private void loadCredentials() {
        try {
            String loginId = AppConstants.getCookie(getApplicationContext(), "email", "");
            String password = AppConstants.getCookie(getApplicationContext(), "pwd", "");
            String rememberMe = AppConstants.getCookie(getApplicationContext(), "rememberMe", "false");

            // The flag is trimmed and lowercased, so " TRUE " counts as remembered. Any value
            // other than "true", including the default "false", takes the else branch.
            if (rememberMe.trim().toLowerCase().equals("true")) {
                // Either field being non-empty is enough. A stored email with an empty password
                // still tries a login. If both are blank, nothing happens and the page is not
                // redrawn.
                if (!loginId.trim().isEmpty() || !password.trim().isEmpty()) {
                    loginWithCredentials(loginId, password);
                }
            } else {
                System.out.println("Example Store: =============MainActivity --> loadCredentials:3" + EventBus.currentFragment.toString());
                // Without a remembered login, the current page is simply redrawn with its own tag.
                // onResume guarantees EventBus.currentFragment is non-null before this runs.
                getFrameSwitcher().switchFrame((Fragment) EventBus.currentFragment, ((Fragment) EventBus.currentFragment).getTag());
            }

        } catch (Exception e) {
            System.out.println("Example Store: =============MainActivity --> loadCredentials:" + e.getMessage());
        }
    }

    /**
     * Sends the token with device info and OS version to the server through ProcessViewModel. The
     * observer is tied to this activity's lifecycle, so the reply is dropped if the activity is
     * destroyed first.
     */
    private void updateDeviceToken(final String dToken) {
        try {
            //update token details
            ProcessViewModel api = ViewModelProviders.of(this)
                    .get(ProcessViewModel.class);

            api.updateDeviceToken(AppConstants.loginId,
                    dToken,
                    AppConstants.getDeviceInfo(),
                    AppConstants.getOsVersion(),
                    "1",
                    "",
                    "")
                    .observe(this, new Observer<ApiResponse>() {
                        @Override
                        public void onChanged(ApiResponse p) {
                            try {
                                // Status "0" means success for every ProcessViewModel reply in
                                // this class. Only then are the token, the login email and a
                                // recorded flag saved, so a later registerDeviceToken can compare
                                // against them. Any other status leaves the cookies unchanged.
                                if (p.getStatus().equals("0")) {
                                    AppConstants.setCookie(getApplicationContext(), "dtoken", dToken);
                                    AppConstants.setCookie(getApplicationContext(), "demail", AppConstants.loginId);
                                    AppConstants.setCookie(getApplicationContext(), "drecorded", "true");
                                    Log.d("Example Store", "********************************* Token Updated Successfully");
                                }

                            } catch (Exception ex) {
                            }
                        }
                    });
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result arrives later in the observer, not on return. Whatever the outcome, the observer
     * registers the device token, updates the loading dialog and redraws the current page.
     */
    public void loginWithCredentials(final String userId, final String password) {
        try {

            ProcessViewModel api = ViewModelProviders.of(this)
                    .get(ProcessViewModel.class);
            api.login(userId, password)
                    .observe(this, new Observer<ApiResponse>() {
                        @Override
                        public void onChanged(ApiResponse p) {
                            try {

                                JSONObject objShopper = null;

                                if (p.getStatus().equals("0")) {
                                    //update shopper detail
                                    if (!CheckoutUtils.isMissingObject(p.getData(), "shDetail")) {
                                        objShopper = p.getData().getJSONObject("shDetail");
                                    }

                                    if (objShopper != null) {
                                        // sh_id arrives as a string and is parsed. "0" or a
                                        // negative id skips loading. A non-numeric id throws, and
                                        // the catch below clears the shopper.
                                        if (Long.valueOf(objShopper.getString("sh_id")) > 0) {
                                            AppConstants.loadShopperFromJson(objShopper);
                                        }
                                    }
                                }

                                // The check reads AppConstants.isLoggedIn and not a local result.
                                // It depends on loadShopperFromJson having set that flag, and it
                                // also clears any half-loaded state left by a failed reply.
                                if (!AppConstants.isLoggedIn) {
                                    AppConstants.clearShopper();
                                }
                                // registerDeviceToken reads isLoggedIn and loginId. It must run
                                // after the shopper has been loaded or cleared above.
                                registerDeviceToken();
                                LoadingDialog.update();

                                // Redraws the current page so it shows the new login state, using
                                // the page's existing tag.
                                getFrameSwitcher().switchFrame((Fragment) EventBus.currentFragment, ((Fragment) EventBus.currentFragment).getTag());

                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.makeBottomToast(getApplicationContext(), "MainActivity -->login --> onChanged:").show();

                                System.out.println("Example Store: =============MainActivity -->login --> onChanged:" + e.getMessage());
                                AppConstants.clearShopper();
                            }
                        }
                    });
        } catch (Exception e) {
            ToastUtils.makeBottomToast(getApplicationContext(), "Login --> loadCredentials:").show();
            System.out.println("Example Store: =============Login --> loadCredentials:" + e.getMessage());
        }
    }

    /**
     * Does nothing when no view has focus. Otherwise it takes focus off the header's search view,
     * found through the "TopHeader" tag, and then hides the soft keyboard using the focused view's
     * window token.
     */
    public void hideKeyboard() {
        // Only when a view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {

            Fragment headerFragment = getSupportFragmentManager().findFragmentByTag("TopHeader");
            android.widget.SearchView searchView = (android.widget.SearchView) headerFragment.getView().findViewById(R.id.svSearchbBar);
            searchView.clearFocus();

            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Registers the login callback, then starts the login with the email, public_profile and
     * user_birthday permissions. The outcome reaches the callback through onActivityResult and
     * callbackManager under RC_FACEBOOK.
     */
    public void facebookLogin() throws IOException {
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // After a successful login, the profile is fetched asynchronously with the new
                // access token. The store login happens inside onCompleted, not here.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // Defaults used when the profile lacks a field. Each field is read
                                // in its own try, so a missing email still sends the id, and a
                                // missing id sends "0" as the shopper id.
                                String token = "0";
                                String email = "";
                                String birthDate = "";

                                // A null profile object means no store login is attempted, and the
                                // shopper state is left as it was.
                                if (object != null) {
                                    try {
                                        token = object.getString("id");
                                    } catch (Exception ex) {
                                    }

                                    try {
                                        email = object.getString("email");
                                    } catch (Exception ex) {
                                    }

                                    try {
                                        birthDate = object.getString("birthday");
                                    } catch (Exception ex) {
                                    }

                                    try {
                                        // Type "fb" marks a Facebook login. The full name is sent
                                        // empty even though name is among the requested fields.
                                        loginWithSocialCredentials("fb",
                                                email,
                                                "",
                                                token,
                                                birthDate);
                                    } catch (Exception e) {
                                        System.out.println("Example Store: MainActivity -> facebookLogin -> GraphRequest.GraphJSONObjectCallback -> onCompleted :" + e.getMessage());
                                    }
                                }
                            }
                        });

                Bundle parameters = new Bundle();
                // The callback reads only id, email and birthday from this field list. Name and
                // gender are requested but not used.
                parameters.putString("fields", "id, name, email, gender, birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                try {
                    // Cancel and error both clear the current access token and attempt no store
                    // login.
                    AccessToken.setCurrentAccessToken(null);
                } catch (Exception e) {
                    System.out.println("Example Store: Login --> facebookLogin --> loginManager.registerCallback -> onCancel --> Exception :" + e.getMessage());
                }

            }

            @Override
            public void onError(FacebookException error) {
                try {
                    AccessToken.setCurrentAccessToken(null);
                } catch (Exception e) {
                    System.out.println("Example Store: Login --> facebookLogin --> loginManager.registerCallback -> onError --> Exception :" + e.getMessage());
                }
            }
        });
        loginManager.logInWithReadPermissions(this, Arrays.asList("email", "public_profile", "user_birthday"));
    }

    /**
     * Builds a new FrameSwitcher around the support fragment manager on every call. The activity
     * keeps no instance of its own.
     */
    public FrameSwitcher getFrameSwitcher(){
        return new FrameSwitcher(getSupportFragmentManager());
    }

    /**
     * Builds the default sign-in options with the email requested, which handleSignInResult needs.
     * The result comes back in onActivityResult under RC_SIGN_IN.
     */
    public void googleSignIn() {
        try {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
            Intent signInIntent = GoogleSignIn.getClient(this, gso).getSignInIntent();

            startActivityForResult(signInIntent, RC_SIGN_IN);

        } catch (Exception e) {
            System.out.println("Example StoreMainActivity --> googleSignIn --> Exception : " + e.getMessage());
        }
    }

    public void setupBackStackListener() {
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
            }
        });
    }

    /**
     * Each drawer item carries a JSON descriptor as the tag of its action view. The descriptor
     * holds menuName, menuType and menuValue, where menuValue is JSON text. Type c opens a
     * category page, l a landing page, s a search built from the whole menuValue, and p a page
     * chosen by menuName. Unknown types or names only close the drawer. The listener returns true
     * in every case, so the item counts as handled.
     */
    public void setupNavigation(final NavigationView navigationDrawer) {
        navigationDrawer.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                    //This method will trigger on item Click of navigation menu
                    @Override
                    public boolean onNavigationItemSelected(final MenuItem menuItem) {
                        try {
                            //Closing drawer on item click
                            drawerLayout.closeDrawers();

                            // If the action view or its tag is missing or has the wrong type, the
                            // exception is caught below and printed, after the drawer has already
                            // closed.
                            JSONObject menuJson = (JSONObject) menuItem.getActionView().getTag();

                            String menuName = menuJson.getString("menuName").trim();
                            String menuType = menuJson.getString("menuType").trim();

                            Fragment selFragment = null;
                            String strFrag = "";

                            // menuType is trimmed and lowercased before comparing, so "C" and " c"
                            // both open a category page.
                            if (menuJson.getString("menuType").trim().toLowerCase().equals("c")) {
                                // menuValue is stored as a string and parsed as a second JSON
                                // object. Its "pageName" selects the category.
                                JSONObject menuValueJson = new JSONObject(menuJson.getString("menuValue"));

                                selFragment = CategoryFragment.newInstance(menuValueJson.getString("pageName"));
                                strFrag = "CategoryPage";
                            } else if (menuJson.getString("menuType").trim().toLowerCase().equals("l")) {
                                JSONObject menuValueJson = new JSONObject(menuJson.getString("menuValue"));

                                selFragment = LandingPageFragment.newInstance(menuValueJson.getString("pageName"));
                                strFrag = "LandingPage";
                            } else if (menuJson.getString("menuType").trim().toLowerCase().equals("s")) {
                                JSONObject menuValueJson = new JSONObject(menuJson.getString("menuValue"));

                                selFragment = SearchFragment.newInstance(menuValueJson);
                                strFrag = "SearchPage";
                            } else if (menuJson.getString("menuType").trim().toLowerCase().equals("p")) {
                                JSONObject menuValueJson = new JSONObject(menuJson.getString("menuValue"));

                                // Names are compared in lowercase after trimming, so "BACK ISSUES"
                                // also matches.
                                if (menuName.trim().toLowerCase().equals("back issues".toLowerCase())) {
                                    selFragment = BackIssuesFragment.newInstance(menuValueJson.getString("pageName"));
                                    strFrag = "BackIssuePage";
                                } else if (menuName.trim().toLowerCase().equals("Pull List".toLowerCase())) {
                                    // Pull List, Pre-Orders, Gift Cards and Browsing History need
                                    // a logged-in shopper. Without one, the login page is shown
                                    // and the method returns at once, so this code never opens the
                                    // requested page afterwards.
                                    if (!AppConstants.isLoggedIn) {
                                        selFragment = new LoginFragment();
                                        getFrameSwitcher().switchFrame(selFragment, "LoginPage");

                                        return true;
                                    } else {
                                        selFragment = new PullListBrowseFragment();
                                        strFrag = "BrowsePullListPage";
                                    }
                                } else if (menuName.trim().toLowerCase().equals("Pre-Orders".toLowerCase())) {
                                    if (!AppConstants.isLoggedIn) {
                                        selFragment = new LoginFragment();
                                        getFrameSwitcher().switchFrame(selFragment, "LoginPage");

                                        return true;
                                    } else {
                                        selFragment = new PreviewsFragment();
                                        strFrag = "PreviewsPage";
                                    }
                                } else if (menuName.trim().toLowerCase().equals("Deal of The Day".toLowerCase())) {
                                    selFragment = new DealOfTheDayFragment();
                                    strFrag = "DODPage";
                                } else if (menuName.trim().toLowerCase().equals("Gift Cards".toLowerCase())) {
                                    if (!AppConstants.isLoggedIn) {
                                        selFragment = new LoginFragment();
                                        getFrameSwitcher().switchFrame(selFragment, "LoginPage");

                                        return true;
                                    } else {
                                        selFragment = new GiftCardFragment();
                                        strFrag = "GCPage";
                                    }
                                } else if (menuName.trim().toLowerCase().equals("Best Sellers".toLowerCase())) {
                                    selFragment = new BestSellersFragment();
                                    strFrag = "BestSellersPage";
                                } else if (menuName.trim().toLowerCase().equals("Weekly Releases".toLowerCase())) {
                                    selFragment = new WeeklyReleasesFragment();
                                    strFrag = "WeeklyReleasesPage";
                                } else if (menuName.trim().toLowerCase().equals("Browsing History".toLowerCase())) {
                                    if (!AppConstants.isLoggedIn) {
                                        selFragment = new LoginFragment();
                                        getFrameSwitcher().switchFrame(selFragment, "LoginPage");

                                        return true;
                                    } else {
                                        // Browsing history is opened with a single criterion, cat
                                        // "0".
                                        JSONObject SRJson = new JSONObject();
                                        SRJson.put("cat", "0");

                                        selFragment = RecentlyViewFragment.newInstance(SRJson);
                                        strFrag = "RecentlyViewHistoryPage";
                                    }
                                } else {
                                    return true;
                                }
                            } else {
                                return true;
                            }


                            //Switch frames
                            getFrameSwitcher().switchFrame(selFragment, strFrag);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
    }

    /**
     * The header goes in through switchHeader, not switchFrame. The "TopHeader" tag is what
     * hideKeyboard searches for.
     */
    public void setupHeader() {
        headerFragment = new HeaderFragment();
        getFrameSwitcher().switchHeader(headerFragment, "TopHeader");
    }

    /**
     * Google ("gl") and Facebook ("fb") logins share this method. The response handling matches
     * loginWithCredentials, except that success is tracked in a local flag and the page is redrawn
     * only on success.
     */
    public void loginWithSocialCredentials(final String loginType, final String loginId, final String fullName, final String shopperId, final String birthDate) {
        try {
            ProcessViewModel api = ViewModelProviders.of(this)
                    .get(ProcessViewModel.class);
            api.socialLogin(loginType, loginId, fullName, shopperId, birthDate)
                    .observe(this, new Observer<ApiResponse>() {
                        @Override
                        public void onChanged(ApiResponse p) {
                            try {

                                JSONObject objShopper = null;

                                boolean userAuthenticated = false;


                                if (p.getStatus().equals("0")) {
                                    //update shopper detail
                                    if (!CheckoutUtils.isMissingObject(p.getData(), "shDetail")) {
                                        objShopper = p.getData().getJSONObject("shDetail");
                                    }

                                    if (objShopper != null) {
                                        if (Long.valueOf(objShopper.getString("sh_id")) > 0) {
                                            AppConstants.loadShopperFromJson(objShopper);

                                            // The flag is set only when the reply had status "0",
                                            // a positive sh_id, and loadShopperFromJson left
                                            // isLoggedIn true.
                                            if (AppConstants.isLoggedIn) {

                                                userAuthenticated = true;

                                                // On the home page, a new HomeFragment is switched
                                                // in under "HomePage" instead of the stored
                                                // instance, and EventBus.currentFragment is not
                                                // updated here. Any other page is redrawn with its
                                                // own tag.
                                                if (EventBus.currentFragment instanceof HomeFragment) {
                                                    HomeFragment mainFragment = new HomeFragment();
                                                    getFrameSwitcher().switchFrame(mainFragment, "HomePage");
                                                } else {
                                                    getFrameSwitcher().switchFrame((Fragment) EventBus.currentFragment, ((Fragment) EventBus.currentFragment).getTag());
                                                }
                                            }
                                        }
                                    }
                                }

                                // Covers a non-"0" status, a missing shDetail, an sh_id of 0 or
                                // less, and isLoggedIn still being false. In each case the shopper
                                // is cleared.
                                if (!userAuthenticated) {
                                    AppConstants.clearShopper();
                                }
                                registerDeviceToken();
                                LoadingDialog.update();

                            } catch (Exception e) {
                                System.out.println("Example StoreMainActivity --> loginWithSocialCredentials --> onChanged --> Exception : " + e.getMessage());
                                AppConstants.clearShopper();
                            }

                        }
                    });
        } catch (Exception e) {
            System.out.println("Example StoreMainActivity --> loginWithSocialCredentials --> Exception : " + e.getMessage());
        }
    }

    /**
     * Jumps without animation. smoothScrollTo below animates to the given coordinates.
     */
    public void scrollToTop(){
        scrollView.scrollTo(0,0);
    }

    public void smoothScrollTo(int x , int y){
        scrollView.smoothScrollTo(x,y);
    }

    // Called by the pages: in onCreate a page opens at the top of the main scroll view; in
    // onViewCreated and before a header action the search bar lets go of the keyboard.
    public void onHomeCreated() { scrollToTop(); }
    public void onFragmentCreated() { scrollToTop(); }
    public void onPageCreated() { scrollToTop(); }
    public void onPageOpened() { scrollToTop(); }
    public void onChildPageCreated() { scrollToTop(); }
    public void onCheckoutPageOpened() { scrollToTop(); }
    public void refreshNavigation() { scrollToTop(); }
    public void updateNavigation() { scrollToTop(); }
    public void updateToolbar() { scrollToTop(); }
    /**
     * Closes any open drawer before scrolling. The lock mode set in onCreate is not changed.
     */
    public void lockDrawer() { drawerLayout.closeDrawers(); scrollToTop(); }
    public void beforeHomeViewSetup() { hideKeyboard(); }
    public void afterHomeViewSetup() { hideKeyboard(); }
    public void onFragmentViewCreated() { hideKeyboard(); }
    public void onPageViewCreated() { hideKeyboard(); }
    public void onChildPageViewCreated() { hideKeyboard(); }
    public void showHeader() { hideKeyboard(); }
    public void prepareNavigation() { hideKeyboard(); }
    public void restoreScroll(int x, int y) { smoothScrollTo(x, y); }
    public void restoreScrollPosition(int x, int y) { smoothScrollTo(x, y); }
    /**
     * Same as getFrameSwitcher, a new FrameSwitcher on each call.
     */
    public FrameSwitcher getNavigator() { return getFrameSwitcher(); }

    /**
     * Acts only for a logged-in shopper whose loginId differs from the "demail" cookie. The
     * comparison ignores case and surrounding spaces. A cached "dtoken" is resent as is; without
     * one, a fresh push token is fetched first.
     */
    public void registerDeviceToken() {

        AppConstants.setCookie(this.getApplicationContext(), "demail", "");

        String dToken = AppConstants.getCookie(this.getApplicationContext(), "dtoken", "");
        String dEmail = AppConstants.getCookie(this.getApplicationContext(), "demail", "");
        String dTokenRed = AppConstants.getCookie(this.getApplicationContext(), "drecorded", "false");

        if (AppConstants.isLoggedIn) {

            if (!AppConstants.loginId.trim().toLowerCase().equals(dEmail.trim().toLowerCase())) {

                if (!dToken.trim().isEmpty()) {
                    //update token details
                    updateDeviceToken(dToken);
                    Log.d("Example Store", "********************************* Update Device Token");
                } else {
                    // Fetch a new FCM registration token
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            // A failed fetch is logged and nothing is sent. This code does not
                            // retry.
                            if (!task.isSuccessful()) {
                                Log.w("Example Store", "********* Fetching FCM registration token failed ***********", task.getException());
                                return;
                            }

                            // Get new FCM registration token
                            String newToken = task.getResult();

                            //update token details
                            updateDeviceToken(newToken);

                            Log.d("Example Store", "********************************* New Device Token");
                        }
                    });
                }
            }
        }
    }

    /**
     * Routes each result by request code: Google results become a GoogleSignInResult for
     * handleSignInResult, and Facebook results go to callbackManager, which fires the callback
     * registered in facebookLogin.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
            if (requestCode == RC_SIGN_IN) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
            } else if (requestCode == RC_FACEBOOK) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            System.out.println("Example StoreMainActivity --> onActivityResult --> Exception : " + e.getMessage());
        }

        // super is called after the try, so it runs for every request code, even when handling
        // above threw.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On any of the five checkout pages, back only clears EventBus.currentFragment.
     * super.onBackPressed is not called, so the default back handling does not run there.
     */
    @Override
    public void onBackPressed() {
        try {

            if (EventBus.currentFragment instanceof CheckoutFragment) {
                System.out.println("Example Store: MainActivity --> onBackPressed:Checkout");
                EventBus.clearCurrentFragment();
            }  else if (EventBus.currentFragment instanceof CheckoutShippingFragment) {
                System.out.println("Example Store: MainActivity --> onBackPressed:CheckoutShipping");
                EventBus.clearCurrentFragment();
            } else if (EventBus.currentFragment instanceof CheckoutPaymentFragment) {
                System.out.println("Example Store: MainActivity --> onBackPressed:CheckoutPayment");
                EventBus.clearCurrentFragment();
            } else if (EventBus.currentFragment instanceof CheckoutReviewFragment) {
                System.out.println("Example Store: MainActivity --> onBackPressed:CheckoutReview");
                EventBus.clearCurrentFragment();
            } else if (EventBus.currentFragment instanceof CheckoutCompleteFragment) {
                System.out.println("Example Store: MainActivity --> onBackPressed:OrderComplete");
                EventBus.clearCurrentFragment();
            } else if (EventBus.currentFragment instanceof HomeFragment) {
                System.out.println("Example Store: MainActivity --> onBackPressed:Home");
                EventBus.setCurrentFragment(new HomeFragment());

                getFrameSwitcher().switchFrame((Fragment) EventBus.currentFragment, ((Fragment) EventBus.currentFragment).getTag());
            } else {
                // Any other page gets the default back handling.
                super.onBackPressed();
            }
        } catch (Exception e) {
            System.out.println("Example StoreMainActivity --> onBackPressed --> Exception : " + e.getMessage());
        }
    }

    /**
     * Setup order matters: the layout must be set before findViewById, and the Facebook SDK must
     * be initialised before the callback manager is created. The header and drawer listener are
     * set up before the intent extras are parsed, so the data fields are still null during that
     * setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A new random UUID is made on each creation and only logged.
        UUID fScreenKey = UUID.randomUUID();

        Log.d("*******TEST : ", fScreenKey.toString());

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationDrawer = findViewById(R.id.nav_view);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);

        scrollView = (ScrollView) findViewById(R.id.mainScroll);
        FacebookSdk.sdkInitialize(this, RC_FACEBOOK);
        callbackManager = CallbackManager.Factory.create();

        setupHeader();
        setupBackStackListener();
        setupNavigation(navigationDrawer);

        // All extras are parsed inside one try. A malformed entry stops parsing at that point:
        // fields before it keep their values, and later ones stay null.
        try {

            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {
                //Header list
                if (bundle.getString("arrHeaderList") != null) {
                    headerList = new JSONArray(bundle.getString("arrHeaderList"));
                    bundle.remove("arrHeaderList");
                }

                //Slide list
                if (bundle.getString("arrSliderList") != null) {
                    sliderList = new JSONArray(bundle.getString("arrSliderList"));
                    bundle.remove("arrSliderList");
                }

                if (bundle.getString("arrPageBanner1") != null) {
                    pageBanner1 = new JSONArray(bundle.getString("arrPageBanner1"));
                    bundle.remove("arrPageBanner1");
                }

                if (bundle.getString("arrPageBanner2") != null) {
                    pageBanner2 = new JSONArray(bundle.getString("arrPageBanner2"));
                    bundle.remove("arrPageBanner2");
                }


                // Keys starting with "jso" are parsed as JSONObject and those starting with "arr"
                // as JSONArray. Text of the other shape throws a JSONException and ends parsing in
                // the catch.
                if (bundle.getString("jsoPageBanner3") != null) {
                    pageBanner3 = new JSONObject(bundle.getString("jsoPageBanner3"));
                    bundle.remove("jsoPageBanner3");
                }

                if (bundle.getString("jsoPageBanner4") != null) {
                    pageBanner4 = new JSONObject(bundle.getString("jsoPageBanner4"));
                    bundle.remove("jsoPageBanner4");
                }

                if (bundle.getString("jsoPageBanner5") != null) {
                    pageBanner5 = new JSONObject(bundle.getString("jsoPageBanner5"));
                    bundle.remove("jsoPageBanner5");
                }

                if (bundle.getString("jsoPageBanner6") != null) {
                    pageBanner6 = new JSONObject(bundle.getString("jsoPageBanner6"));
                    bundle.remove("jsoPageBanner6");
                }

                if (bundle.getString("arrSCrossOversList") != null) {
                    crossOversList = new JSONArray(bundle.getString("arrSCrossOversList"));
                    bundle.remove("arrSCrossOversList");
                }

                if (bundle.getString("arrfree3XMessagesSection") != null) {
                    free3XMessagesSection = new JSONArray(bundle.getString("arrfree3XMessagesSection"));
                    bundle.remove("arrfree3XMessagesSection");
                }
            }

        } catch (Exception e) {
            System.out.println("Example Store:Home --> loadHomeData --> Exception:" + e.getMessage());
        }

    }

    /**
     * Links the header's search view to this activity's searchable configuration, so submitted
     * searches target MainActivity. headerFragment must already have a view when the menu is
     * created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Associate searchable config with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        ComponentName componentName = new ComponentName(this, MainActivity.class);

        SearchView searchView = (SearchView) headerFragment.getView().findViewById(R.id.svSearchbBar);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        System.out.println("Example StoreMainActivity --> onResume --> 1");

        // Seeding a HomeFragment here ensures the casts and getTag calls below, and in
        // loadCredentials, always have a fragment.
        if (EventBus.currentFragment == null) {
            System.out.println("Example StoreMainActivity --> onResume --> 1.1");
            EventBus.setCurrentFragment(new HomeFragment());
        }

        try {

            // Logged out: loadCredentials either starts a remembered login or redraws the page.
            // Logged in: the current page is redrawn straight away.
            if (!AppConstants.isLoggedIn) {
                System.out.println("Example StoreMainActivity --> onResume --> 2");
                loadCredentials();
            } else {
                System.out.println("Example StoreMainActivity --> onResume --> 3");
                getFrameSwitcher().switchFrame((Fragment) EventBus.currentFragment, ((Fragment) EventBus.currentFragment).getTag());
            }
        } catch (Exception e) {
            System.out.println("Example StoreMainActivity --> onResume --> Exception : " + e.getMessage());
        }

        // super.onResume runs last, after the page switch above has been requested.
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Clearing the bundle after super has filled it drops the saved state, including fragment
        // state. On recreation, the page comes from EventBus.currentFragment in onResume instead.
        outState.clear();

        System.out.println("ContentValues:::::::::: MainActivity --> onSaveInstanceState:" + outState.toString());
    }

}
