/*
 * Robolectric end-to-end tests of gift cards against the local store server. The first opens the
 * gift card page from the navigation drawer, switches between mail and e-mail delivery and checks
 * which form appears, picks a design, an amount and a quantity, is refused without a delivery
 * date, then sets one and adds the cards to the cart. The second opens the shopper's own gift
 * cards from the profile menu, reads a balance, adds a card by number and PIN, and checks the new
 * balance row and the toast. Two different GiftCardFragment classes are used: the shop page in
 * this package and the account page in app.account.
 */
package app.home;

import static launch.AppHarness.texts;
import static app.account.AccountSteps.alert;
import static app.account.AccountSteps.openFromProfileMenu;
import static app.account.AccountSteps.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.google.android.material.navigation.NavigationView;
import com.midtowncomics.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.account.AccountSteps;
import launch.AppHarness;
import store.server.StoreServer;

/** J31 buy a gift card from the gift-card page; J32 the shopper's gift cards with their balances. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class GiftCardJobsTest {

    /**
     * Stops the store server after each test so each test begins with the seeded data.
     */
    @After
    public void stop() {
        StoreServer.stop();
    }

    @Test
    public void buyAGiftCardFromTheGiftCardPage() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startAppRemembered("alice@example.com", "alice123");
        // Opens the drawer; its menu fills asynchronously, so the test waits for items before
        // looking for one.
        main.findViewById(R.id.ibMenuButton).performClick();
        NavigationView nav = main.findViewById(R.id.nav_view);
        AppHarness.idleUntil(() -> nav.getMenu().size() > 0, 10_000);
        // Finds the "Gift Cards" item by its title and runs its action as a tap would.
        for (int i = 0; i < nav.getMenu().size(); i++)
            if (nav.getMenu().getItem(i).getTitle().toString().equals("Gift Cards"))
                ((MenuBuilder) nav.getMenu()).performItemAction(nav.getMenu().getItem(i), 0);
        // The shop page is ready once an amount of $100 is shown.
        View gc = page(main, GiftCardFragment.class, "$100");
        RecyclerView types = gc.findViewById(R.id.rvDeliveryTypeContainer);
        // A RecyclerView only has child views for the rows it has laid out; the tall screen set in
        // Config lets every row be a child so getChildAt can reach it.
        AppHarness.idleUntil(() -> types.getChildCount() == 2, 10_000);

        // Delivery type: mail asks for the recipient's address, e-mail for the recipient's e-mail.
        types.getChildAt(1).findViewById(R.id.btnDeliveryType).performClick();        // Mail
        // Clicking a type rebinds the rows, so the test waits for both again before checking the
        // form.
        AppHarness.idleUntil(() -> types.getChildCount() == 2, 10_000);
        assertEquals(View.VISIBLE, gc.findViewById(R.id.flPhysicalContainer).getVisibility());
        types.getChildAt(0).findViewById(R.id.btnDeliveryType).performClick();        // E-mail
        // E-mail delivery shows the digital form and hides the physical one.
        assertEquals(View.VISIBLE, gc.findViewById(R.id.flDigitalContainer).getVisibility());
        assertEquals(View.GONE, gc.findViewById(R.id.flPhysicalContainer).getVisibility());

        // Design, amount and quantity.
        RecyclerView designs = gc.findViewById(R.id.rvDesignContainer);
        // Designs load asynchronously; the second design is chosen and its name is checked.
        AppHarness.idleUntil(() -> designs.getChildCount() == 2, 10_000);
        designs.getChildAt(1).findViewById(R.id.ivGCDesign).performClick();
        assertEquals("Holiday", ((TextView) gc.findViewById(R.id.tvGCDesignName)).getText().toString());
        RecyclerView amounts = gc.findViewById(R.id.rvGCAmountContainer);
        // Four amount buttons are expected; the second is the $25 one.
        AppHarness.idleUntil(() -> amounts.getChildCount() == 4, 10_000);
        amounts.getChildAt(1).findViewById(R.id.tbGCAmount).performClick();   // $25
        ((Spinner) gc.findViewById(R.id.spinnerGCQty)).setSelection(1);                 // 2 cards
        AccountSteps.idle(200);
        // Two cards at $25 each come to 50.0, shown without currency formatting.
        assertEquals("50.0", ((TextView) gc.findViewById(R.id.tvGcTotal)).getText().toString());

        ((EditText) gc.findViewById(R.id.etFromName)).setText("Alice");
        ((EditText) gc.findViewById(R.id.etFromMessage)).setText("Happy birthday!");
        ((EditText) gc.findViewById(R.id.etDigitalEmail)).setText("carol@example.com");
        gc.findViewById(R.id.btnAddToCart).performClick();
        // Checked straight after the click, so this refusal is raised at once and not by the
        // server.
        assertEquals("Please Select Delivery Date", alert());                           // no date yet

        gc.findViewById(R.id.ibDatePicker).performClick();
        // The picker is the latest dialog Robolectric saw after the date button's click.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 0 is shown as 1 in the text checked below.
        picker.updateDate(2027, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AccountSteps.idle(300);
        assertEquals("1/15/2027", ((TextView) gc.findViewById(R.id.tvDatePicker)).getText().toString());
        gc.findViewById(R.id.btnAddToCart).performClick();
        // Adding goes through the server, so the confirmation alert is polled.
        AppHarness.idleUntil(() -> "The gift card has been added to your cart.".equals(alert()), 10_000);

        // The mini-cart now holds the two cards.
        main.findViewById(R.id.cartButton).performClick();
        // The mini-cart row names the card amount, and its total is 2 × $25 = $50.00.
        AppHarness.idleUntil(() -> texts(AccountSteps.dialog(main, "CartPopUp")).contains("Gift Card $25.00 New"), 10_000);
        assertTrue(texts(AccountSteps.dialog(main, "CartPopUp")).contains("$50.00"));
    }

    @Test
    public void theShoppersGiftCardsShowTheirBalancesAndACardCanBeAdded() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startAppRemembered("alice@example.com", "alice123");
        openFromProfileMenu(main, "Gift Cards");
        // Opens the account's gift card list, found by a saved card number whose balance is 25.00.
        View cards = page(main, app.account.GiftCardFragment.class, "6000444455556666");
        assertTrue(texts(cards).toString(), texts(cards).contains("25.00"));

        ((EditText) cards.findViewById(R.id.etGiftCardNumber)).setText("6000111122223333");
        ((EditText) cards.findViewById(R.id.etGiftCardPin)).setText("1234");
        cards.findViewById(R.id.btnAddGiftCard).performClick();
        // The page is looked up again, waiting for the new card's 50.00 balance, because adding
        // rebuilds the list.
        cards = page(main, app.account.GiftCardFragment.class, "50.00");
        assertTrue(texts(cards).contains("6000111122223333"));
        // The add is also confirmed by a toast, checked by its text.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("has been added to your account"));
    }
}
