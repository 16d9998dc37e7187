/*
 * Covers logging in and out, the log-in page's refusals and remember-me, creating an account, and
 * Google and Facebook sign-in. The menu helper taps the header's profile button and returns the
 * "ProfilePopUp" view, and page waits for a fragment class in the main frame. The tests check the
 * static AppConstants fields (isLoggedIn, shopperId, loginId) and the texts shown. For Google and
 * Facebook, signInIntent captures the intent the activity started, and receiveResult hands a
 * result back to the activity the way a finished sign-in screen would.
 */
package app.account;

import static launch.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.midtowncomics.R;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.checkout2.AppConstants;
import launch.AppHarness;
import store.server.StoreServer;

/** J04-J07: log in (and its refusals, remember-me), log out, create an account, Google/Facebook sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @After
    public void stop() {
        // Stops the server after each test.
        StoreServer.stop();
    }

    @Test
    public void logInFromTheProfileMenuThenLogOut() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startApp();
        AppHarness.login(main, "alice@example.com", "alice123");
        // Shopper id 1001 is the account the store returns for these credentials; the other tests
        // expect the same id.
        assertEquals("1001", AppConstants.shopperId);
        AppHarness.idleUntil(() -> texts(main.findViewById(R.id.frame)).contains("Welcome Alice Reader"), 10_000);
        // The header's pull-list badge now counts Alice's list (Star Sentinel x1).
        AppHarness.idleUntil(() -> texts(main.findViewById(R.id.nbPullListBadge)).equals(Arrays.asList("1")), 10_000);

        // The menu's entries depend on the log-in state, so they are read with the shopper logged
        // in and again after logout.
        View menu = menu(main);                         // logged in: every entry named, Logout without Login
        List<String> shown = texts(menu);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Logout", "Account Settings", "My Orders", "My Wish List",
                "Gift Cards", "Credit Cards", "Account Balance", "Address Book", "My Pre-Order Items", "My Pre-Orders", "My Pull List",
                "Pre-Order Catalog", "Pre-Order FAQ", "Newsletter Settings", "Push Notification Settings", "Browse Pull List", "Pull List FAQ")));
        assertFalse(shown.contains("Login") || shown.contains("Create Account"));

        menu.findViewById(R.id.btnLogout).performClick();
        // Logged-out state and the toast are checked with no idle, so logout takes effect within
        // the click.
        assertFalse(AppConstants.isLoggedIn);
        assertEquals("Logged Out", ShadowToast.getTextOfLatestToast());
        // The old popup must be gone before menu() is called, or menu() could return the closing
        // popup's view.
        AppHarness.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("ProfilePopUp") == null, 10_000);
        shown = texts(menu(main));                      // logged out: Login and Create Account, no Logout
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Login", "Create Account")));
        assertFalse(shown.contains("Logout"));
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldShowsTheErrorAndRememberMeLogsInAtTheNextStart() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startApp();
        menu(main).findViewById(R.id.btnLogin).performClick();
        View page = page(main, LoginFragment.class);
        TextView error = page.findViewById(R.id.tvLoginError);

        ((EditText) page.findViewById(R.id.etLoginEmail)).setText("alice@example.com");
        page.findViewById(R.id.btnLogin).performClick();
        // The error is set with no idle, so an empty password is refused before any request to the
        // store.
        assertEquals("Please enter your e-mail and password.", error.getText().toString());

        ((EditText) page.findViewById(R.id.etLoginPassword)).setText("wrong");
        page.findViewById(R.id.btnLogin).performClick();
        // A wrong password goes to the store, so the test waits for its message before asserting.
        AppHarness.idleUntil(() -> error.getText().toString().contains("incorrect"), 10_000);
        assertEquals("The password you entered is incorrect.", error.getText().toString());
        assertFalse(AppConstants.isLoggedIn);

        ((EditText) page.findViewById(R.id.etLoginPassword)).setText("alice123");
        // Ticking remember-me before the successful log-in is what makes the next start log in by
        // itself.
        page.findViewById(R.id.cbRememberMe).performClick();
        page.findViewById(R.id.btnLogin).performClick();
        AppHarness.idleUntil(() -> AppConstants.isLoggedIn, 10_000);

        // A second startApp shows the shopper is logged in without typing anything, and shopperId
        // is 1001 again.
        MainActivity next = AppHarness.startApp();      // a new start: the shopper is remembered
        AppHarness.idleUntil(() -> AppConstants.isLoggedIn, 10_000);
        assertEquals("1001", AppConstants.shopperId);
        AppHarness.idleUntil(() -> texts(next.findViewById(R.id.frame)).contains("Welcome Alice Reader"), 10_000);
        // The home cards know her: the pull-list card links to its settings, and no card asks her to sign in.
        AppHarness.idleUntil(() -> texts(next.findViewById(R.id.frame)).contains("Update pull list settings"), 10_000);
        // No card may still offer "Sign in" once the shopper is known.
        assertFalse(texts(next.findViewById(R.id.frame)).contains("Sign in"));
    }

    @Test
    public void createAnAccountThenTheNewShopperIsLoggedIn() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startApp();
        menu(main).findViewById(R.id.btnCreateAccount).performClick();
        View page = page(main, CreateAccountFragment.class);
        Spinner country = page.findViewById(R.id.spinnerCountryName);
        // The country spinner fills from the store; index 1 needs more than one entry.
        AppHarness.idleUntil(() -> country.getCount() > 1, 10_000);
        country.setSelection(1);
        type(page, R.id.etEmail, "carol@example.com");
        type(page, R.id.etConfirmEmail, "carol@example.com");
        type(page, R.id.etPassword, "carol789");
        type(page, R.id.etConfirmPassword, "carol789");
        type(page, R.id.etFirstName, "Carol");
        type(page, R.id.etLastName, "Newcomer");
        page.findViewById(R.id.btnCreateAccount).performClick();

        // Creating the account also logs the new shopper in, with loginId set to the e-mail typed.
        AppHarness.idleUntil(() -> AppConstants.isLoggedIn, 10_000);
        assertEquals("carol@example.com", AppConstants.loginId);
        AppHarness.idleUntil(() -> texts(main.findViewById(R.id.frame)).contains("Welcome Carol Newcomer"), 10_000);
    }

    @Test
    public void googleAndFacebookSignInThroughTheStandIns() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startApp();

        // Cancelled Google sign-in: no account comes back, the guest stays a guest.
        Intent google = signInIntent(main, R.id.btnGoogleLogin);
        // A cancelled result with no data leaves the guest logged out.
        shadowOf(main).receiveResult(google, Activity.RESULT_CANCELED, null);
        assertFalse(AppConstants.isLoggedIn);

        google = signInIntent(main, R.id.btnGoogleLogin);
        // The started intent carries the account's e-mail, so passing it back as the result data
        // signs that account in.
        assertEquals(GoogleSignIn.accountEmail, google.getStringExtra(GoogleSignIn.EXTRA_EMAIL));
        shadowOf(main).receiveResult(google, Activity.RESULT_OK, google);
        AppHarness.idleUntil(() -> AppConstants.isLoggedIn, 10_000);
        assertEquals(GoogleSignIn.accountEmail, AppConstants.loginId);

        // The shopper is cleared so the Facebook steps start from logged out.
        AppConstants.clearShopper();
        // Facebook: an error, then the stand-in's account signs in.
        Intent facebook = signInIntent(main, R.id.btnFacebookLogin);
        shadowOf(main).receiveResult(facebook, Activity.RESULT_OK, new Intent().putExtra(login.LoginManager.EXTRA_ERROR, "denied"));
        // The error result is handled on the main looper, so it is drained once before checking
        // that no log-in happened.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(AppConstants.isLoggedIn);
        facebook = signInIntent(main, R.id.btnFacebookLogin);
        // Handing the started intent back as a successful result signs in the account that
        // LoginManager.accountEmail names.
        shadowOf(main).receiveResult(facebook, Activity.RESULT_OK, facebook);
        AppHarness.idleUntil(() -> AppConstants.isLoggedIn, 10_000);
        assertEquals(login.LoginManager.accountEmail, AppConstants.loginId);
    }

    /** Log-in page from the profile menu, a sign-in button; returns the intent it started. */
    private static Intent signInIntent(MainActivity main, int button) throws Exception {
        menu(main).findViewById(R.id.btnLogin).performClick();
        page(main, LoginFragment.class).findViewById(button).performClick();
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /** The header's profile button; returns the menu's view. */
    static View menu(MainActivity main) throws Exception {
        // The popup is a dialog fragment added after the tap, so its view is read only once the
        // fragment tagged "ProfilePopUp" has one.
        main.findViewById(R.id.profile_btn).performClick();
        AppHarness.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("ProfilePopUp") != null
                && main.getSupportFragmentManager().findFragmentByTag("ProfilePopUp").getView() != null, 10_000);
        return main.getSupportFragmentManager().findFragmentByTag("ProfilePopUp").getView();
    }

    /** Waits until the main frame shows a page of the class; returns its view. */
    static View page(MainActivity main, Class<? extends Fragment> type) throws Exception {
        // Only the class of the frame's fragment is checked, not its content, so callers wait for
        // the fields they read.
        AppHarness.idleUntil(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.frame);
            return type.isInstance(f) && f.getView() != null;
        }, 10_000);
        return main.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
    }

    /**
     * Sets the field without tapping anything; checks happen when a button is tapped.
     */
    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

}
