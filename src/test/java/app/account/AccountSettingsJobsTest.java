/*
 * Walks a logged-in shopper through the account settings page: read the details, save the
 * pull-list and pre-order settings, then edit the profile. The page's TextViews are looked up once
 * and polled, because the store's answers change them in place. Each save calls
 * ShadowDialog.reset() first, so the next dialog found is the one that click raised. The
 * editProfile, save and type helpers share one order: open the dialog, fill fields, tap save, read
 * the message. The test ends by logging out and back in with the changed e-mail and password.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.checkout2.AppConstants;
import launch.AppHarness;
import store.server.StoreServer;

/** J16: the account settings page shows the shopper's details; the profile is edited and saved, a bad one refused. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsJobsTest {

    @After
    public void stop() {
        // The server is stopped after each test, whatever the outcome.
        StoreServer.stop();
    }

    @Test
    public void editTheProfileOnTheAccountSettingsPage() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startApp();
        AppHarness.login(main, "alice@example.com", "alice123");
        AccountSteps.openFromProfileMenu(main, "Account Settings");
        // LoginJobsTest.page waits until the frame holds a MyAccountSettingsFragment with a view,
        // so the lookups below do not run on an empty frame.
        View page = LoginJobsTest.page(main, MyAccountSettingsFragment.class);
        TextView name = page.findViewById(R.id.tvName);
        // The details arrive asynchronously; waiting on the name first means the e-mail and birth
        // date read below are already filled.
        AppHarness.idleUntil(() -> name.getText().toString().equals("Alice Reader"), 10_000);
        assertEquals("alice@example.com", ((TextView) page.findViewById(R.id.tvEmail)).getText().toString());
        assertEquals("04/12/1990", ((TextView) page.findViewById(R.id.tvDOB)).getText().toString());

        // Pull list settings saved as the page opens: "Active" is ticked, and the store takes them.
        RadioButton active = page.findViewById(R.id.rbPullListActive);
        // The pull-list radio is expected ticked with no tap, because the saved settings are
        // applied as the page opens.
        assertTrue(active.isChecked() && active.getText().toString().equals("Active"));
        int[] chosen = {R.id.spinnerPullListShippingAddress, R.id.spinnerPullListBillingAddress, R.id.spinnerPullListCreditCard, R.id.spinnerPullListShippingMethods};
        // All four pull-list spinners must leave position 0 before saving; otherwise the save
        // could run before the saved choices are set.
        AppHarness.idleUntil(() -> Arrays.stream(chosen).allMatch(id -> ((Spinner) page.findViewById(id)).getSelectedItemPosition() > 0), 10_000);
        // Clears earlier dialogs so that a non-null latest dialog below can only come from this
        // save.
        ShadowDialog.reset();
        page.findViewById(R.id.btnSavePullListSettings).performClick();
        AppHarness.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10_000);
        assertEquals("Your pull list settings have been saved.", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // Pre-order settings: with a pending pre-order the shipping address and method show as text; saving keeps them.
        TextView preShip = page.findViewById(R.id.tvSelectedPreviewsShippingAddress);
        // With a pending pre-order the address shows as a TextView, so the wait needs it shown and
        // carrying the saved address.
        AppHarness.idleUntil(() -> preShip.isShown() && preShip.getText().toString().startsWith("Alice Reader, 10 Elm St"), 10_000);
        ShadowDialog.reset();
        page.findViewById(R.id.btnSavePreviewsSettings).performClick();
        AppHarness.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10_000);
        assertEquals("Your previews settings have been saved.", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The shipping method is read after the save to show that saving kept it.
        assertEquals("Previews Monthly Mail", ((TextView) page.findViewById(R.id.tvSelectedPreviewsShippingMethod)).getText().toString());

        // Passwords that differ are refused: the server's message shows, the profile stays.
        View form = editProfile(main, page);
        type(form, R.id.etPassword, "secret99");
        type(form, R.id.etConfirmPassword, "secret98");
        assertEquals("The passwords do not match.", save(form));

        // The form is looked up again by tag, because the earlier reference may no longer belong
        // to the shown dialog.
        form = editProfile(main, page);
        type(form, R.id.etFName, "Alicia");
        type(form, R.id.etEmail, "alicia@example.com");
        type(form, R.id.etConfirmEmail, "alicia@example.com");
        type(form, R.id.etPassword, "secret99");
        type(form, R.id.etConfirmPassword, "secret99");
        assertEquals("Your profile has been updated.", save(form));
        // The same name TextView from before is polled, because the page refreshes it in place
        // after the update.
        AppHarness.idleUntil(() -> name.getText().toString().equals("Alicia Reader"), 10_000);
        assertEquals("alicia@example.com", ((TextView) page.findViewById(R.id.tvEmail)).getText().toString());

        // The store now takes the new e-mail and password.
        LoginJobsTest.menu(main).findViewById(R.id.btnLogout).performClick();
        AppHarness.login(main, "alicia@example.com", "secret99");
        assertEquals("1001", AppConstants.shopperId);
    }

    /** Taps "edit profile"; returns the dialog's form once the profile has been filled in. */
    private static View editProfile(MainActivity main, View page) throws Exception {
        // Waits for the "edit Profile" dialog and a non-empty first-name field, so text typed
        // afterwards is not overwritten by the loaded profile.
        page.findViewById(R.id.btnEditProfile).performClick();
        AppHarness.idleUntil(() -> {
            Fragment d = main.getSupportFragmentManager().findFragmentByTag("edit Profile");
            return d != null && d.getView() != null
                    && ((EditText) d.getView().findViewById(R.id.etFName)).getText().length() > 0;
        }, 10_000);
        return main.getSupportFragmentManager().findFragmentByTag("edit Profile").getView();
    }

    /** Taps save; returns the message the store answered with. */
    private static String save(View form) throws Exception {
        // Reset first so the dialog read afterwards is the answer to this tap and not an older
        // one.
        ShadowDialog.reset();
        form.findViewById(R.id.btnSave).performClick();
        AppHarness.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10_000);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Sets the text directly and taps nothing, so whether a field is valid is decided only when
     * save is tapped.
     */
    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }
}
