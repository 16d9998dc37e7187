/*
 * Exercises the address book through its form dialog, its list rows and its delete prompt, against
 * the local store server. The tall w400dp-h2400dp screen keeps more RecyclerView rows laid out,
 * since AccountSteps.row scans only the list's attached children. Because the page is replaced
 * after each change, every step waits through AccountSteps.page for text the new state should show
 * and then uses the returned view. The second test deletes a shopper's only address and reopens
 * the page to check its empty layout.
 */
package app.account;

import static launch.AppHarness.texts;
import static app.account.AccountSteps.dialog;
import static app.account.AccountSteps.openFromProfileMenu;
import static app.account.AccountSteps.page;
import static app.account.AccountSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import launch.AppHarness;
import store.server.StoreServer;

/** J28 address book: add (a missing first name refused), edit, make default, delete after the confirmation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class AddressBookJobsTest {

    @After
    public void stop() {
        // Stops the server each test started, so the next test gets a fresh one.
        StoreServer.stop();
    }

    @Test
    public void addEditMakeDefaultAndDeleteAnAddress() throws Exception {
        AppHarness.startServer();
        // Starts the app as a remembered shopper, so no log-in steps are needed before opening the
        // menu.
        MainActivity main = AppHarness.startAppRemembered("alice@example.com", "alice123");
        openFromProfileMenu(main, "Address Book");
        // Waiting for the "Work" row means the seeded addresses have arrived before the form is
        // opened.
        View book = page(main, AddressBookFragment.class, "Work");

        // Add, first without the first name: the store refuses it and the form stays open.
        book.findViewById(R.id.btnAddAddress).performClick();
        // The save needs a country, so the wait lasts until the country spinner has more than its
        // first entry.
        AppHarness.idleUntil(() -> dialog(main, "Add new Address") != null
                && ((Spinner) dialog(main, "Add new Address").findViewById(R.id.spinnerCountryName)).getCount() > 1, 10_000);
        View form = dialog(main, "Add new Address");
        ((EditText) form.findViewById(R.id.etAddressName)).setText("Club");
        ((EditText) form.findViewById(R.id.etLName)).setText("Reader");
        ((EditText) form.findViewById(R.id.etAddress1)).setText("1 Comic Way");
        ((EditText) form.findViewById(R.id.etCity)).setText("Albany");
        ((EditText) form.findViewById(R.id.etZipcode)).setText("12207");
        ((Spinner) form.findViewById(R.id.spinnerCountryName)).setSelection(1);     // United States
        // Choosing a country loads its states asynchronously; selecting before all 4 entries are
        // in would pick from a stale list.
        Spinner states = form.findViewById(R.id.spinnerStateName);
        AppHarness.idleUntil(() -> states.getCount() == 4, 10_000);                  // its states arrive
        states.setSelection(1);                                                       // New Jersey
        form.findViewById(R.id.save_btn).performClick();
        // The refusal is a toast and not a dialog, so the text of the latest toast is polled.
        AppHarness.idleUntil(() -> "Please fill in the first name.".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        // The form must still be open after the refusal, so the same fields can be finished and
        // saved again.
        assertNotNull(dialog(main, "Add new Address"));

        ((EditText) form.findViewById(R.id.etFname)).setText("Alice");
        form.findViewById(R.id.save_btn).performClick();
        // A row reading "Albany, NJ 12207" shows the city, the state chosen at index 1 and the zip
        // from the form.
        book = page(main, AddressBookFragment.class, "Albany, NJ 12207");
        assertEquals("The address has been added.", ShadowToast.getTextOfLatestToast());

        // Edit: the form comes filled in with the saved address.
        RecyclerView rows = book.findViewById(R.id.rvMyAddressBookContainer);
        // Editing starts from the row that shows "Club", so the new address is the one edited.
        row(rows, "Club").findViewById(R.id.btnEditAddress).performClick();
        // "New Jersey" showing in the dialog means the saved state was restored in the form.
        AppHarness.idleUntil(() -> dialog(main, "Add new Address") != null
                && texts(dialog(main, "Add new Address")).contains("New Jersey"), 10_000);
        form = dialog(main, "Add new Address");
        assertTrue(texts(form).contains("1 Comic Way"));
        Spinner country = form.findViewById(R.id.spinnerCountryName);
        Spinner editStates = form.findViewById(R.id.spinnerStateName);
        // Going to index 2 and back to 1, and waiting for 2 and then 4 states, checks that each
        // country's states replace the previous list.
        country.setSelection(2);                                                      // Canada: its states replace New Jersey's
        AppHarness.idleUntil(() -> editStates.getCount() == 2, 10_000);
        country.setSelection(1);
        AppHarness.idleUntil(() -> editStates.getCount() == 4, 10_000);
        editStates.setSelection(1);
        ((EditText) form.findViewById(R.id.etCity)).setText("Buffalo");
        form.findViewById(R.id.save_btn).performClick();
        // The row now reads "Buffalo, NJ 12207", so the edit kept the state and zip and changed
        // only the city.
        book = page(main, AddressBookFragment.class, "Buffalo, NJ 12207");

        // Make default: after the reload only the new address is the default one.
        rows = book.findViewById(R.id.rvMyAddressBookContainer);
        row(rows, "Club").findViewById(R.id.switchDefaultShipping).performClick();
        // The toast text is matched with contains, because it names the address before the fixed
        // ending.
        AppHarness.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("is now your default address"), 10_000);
        // Half a second lets the list reload after the toast, so the switches read next reflect
        // the store.
        AccountSteps.idle(500);
        // The list is looked up again from the activity, because the reload may replace the page
        // whose views were held before.
        RecyclerView reloaded = main.findViewById(R.id.rvMyAddressBookContainer);
        assertTrue(((CompoundButton) row(reloaded, "Club").findViewById(R.id.switchDefaultShipping)).isChecked());
        assertFalse(((CompoundButton) row(reloaded, "Home").findViewById(R.id.switchDefaultShipping)).isChecked());

        // Delete, confirmed in the dialog.
        row(reloaded, "Club").findViewById(R.id.btnDeleteAddress).performClick();
        AppHarness.idleUntil(() -> dialog(main, "DeletePrompt") != null, 10_000);
        dialog(main, "DeletePrompt").findViewById(R.id.btnDelete).performClick();
        // The deletion is reported in an alert, and AccountSteps.alert reads its message.
        AppHarness.idleUntil(() -> "The address Club has been deleted.".equals(AccountSteps.alert()), 10_000);
        // Waiting until "Club" is gone means the list was reloaded; "Work" must still be there.
        AppHarness.idleUntil(() -> !texts(main.findViewById(R.id.frame)).contains("Club"), 10_000);
        assertTrue(texts(main.findViewById(R.id.frame)).contains("Work"));
    }

    @Test
    public void aBookWithNoAddressShowsItsEmptyList() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startAppRemembered("bob@example.com", "bob456");
        openFromProfileMenu(main, "Address Book");
        View book = page(main, AddressBookFragment.class, "Home");
        // This shopper's book has the single "Home" row, so deleting it empties the book.
        row(book.findViewById(R.id.rvMyAddressBookContainer), "Home").findViewById(R.id.btnDeleteAddress).performClick();
        AppHarness.idleUntil(() -> dialog(main, "DeletePrompt") != null, 10_000);
        dialog(main, "DeletePrompt").findViewById(R.id.btnDelete).performClick();
        AppHarness.idleUntil(() -> "The address Home has been deleted.".equals(AccountSteps.alert()), 10_000);

        // Going to the home page and opening the book again makes the empty list load on a fresh
        // page.
        main.findViewById(R.id.midtown_btn).performClick();
        // A null text makes page wait only for a HomeFragment with a view.
        page(main, app.home.HomeFragment.class, null);
        openFromProfileMenu(main, "Address Book");                  // opened again with nothing in it
        View empty = page(main, AddressBookFragment.class, null);
        // The empty container is checked only after the progress bar hides, so the check runs once
        // loading has finished.
        AppHarness.idleUntil(() -> !empty.findViewById(R.id.llProgressBarContainer).isShown(), 10_000);
        assertTrue(empty.findViewById(R.id.llMyAddressBookContainer).isShown());
    }
}
