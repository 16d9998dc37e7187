/*
 * Runs the saved-cards page through adding, making default and deleting a card against the local
 * store server. The add dialog is filled field by field; one save is refused for the card number
 * and a second save succeeds. Rows are found by their masked number, so each step waits for the
 * masked text its new state should show. The tall w400dp-h2400dp screen keeps the list's rows laid
 * out for AccountSteps.row, which reads only attached children.
 */
package app.account;

import static launch.AppHarness.texts;
import static app.account.AccountSteps.dialog;
import static app.account.AccountSteps.openFromProfileMenu;
import static app.account.AccountSteps.page;
import static app.account.AccountSteps.row;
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

/** J29 credit cards: add (a bad card number refused), make default, delete after the confirmation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CreditCardsJobsTest {

    @After
    public void stop() {
        // The server is stopped after each test.
        StoreServer.stop();
    }

    @Test
    public void addMakeDefaultAndDeleteACard() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startAppRemembered("alice@example.com", "alice123");
        openFromProfileMenu(main, "Credit Cards");
        // The masked number ending in 1111 marks the saved card; waiting for it means the list has
        // loaded.
        View cards = page(main, CreditCardsFragment.class, "************1111");

        cards.findViewById(R.id.btnAddCC).performClick();
        // The expiry years load into the spinner; selecting index 3 before any are present would
        // not take effect.
        AppHarness.idleUntil(() -> dialog(main, "AddCC") != null
                && ((Spinner) dialog(main, "AddCC").findViewById(R.id.spinnerCCExpirationYear)).getCount() > 0, 10_000);
        View form = dialog(main, "AddCC");
        ((EditText) form.findViewById(R.id.etCCFName)).setText("Alice");
        ((EditText) form.findViewById(R.id.etCCLName)).setText("Reader");
        ((Spinner) form.findViewById(R.id.spinnerCCType)).setSelection(1);              // MasterCard
        ((Spinner) form.findViewById(R.id.spinnerCCExpirationMonth)).setSelection(5);   // June
        ((Spinner) form.findViewById(R.id.spinnerCCExpirationYear)).setSelection(3);
        ((EditText) form.findViewById(R.id.etCCCardNO)).setText("5555555555554445");    // fails the check digit
        form.findViewById(R.id.btnSave).performClick();
        // The refusal comes as a toast, and the dialog must still be open afterwards so the number
        // can be corrected.
        AppHarness.idleUntil(() -> "The card number is not valid.".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertNotNull(dialog(main, "AddCC"));

        ((EditText) form.findViewById(R.id.etCCCardNO)).setText("5555555555554444");
        form.findViewById(R.id.btnSave).performClick();
        // The new masked number appearing means the save worked and the page was rebuilt; the type
        // shows as "Master Card".
        cards = page(main, CreditCardsFragment.class, "************4444");
        assertTrue(texts(cards).contains("Master Card"));

        // Make default: after the reload only the new card is the default one.
        RecyclerView rows = cards.findViewById(R.id.rvMyCCContainer);
        row(rows, "************4444").findViewById(R.id.switchPaymentID).performClick();
        // The toast names the card by its last four digits, 4444.
        AppHarness.idleUntil(() -> "The card ending in 4444 is now your default card.".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        // Half a second lets the list reload, so the switches read next come from the store.
        AccountSteps.idle(500);
        // The list is looked up again from the activity, because the reload may replace the views
        // held earlier.
        RecyclerView reloaded = main.findViewById(R.id.rvMyCCContainer);
        assertTrue(((CompoundButton) row(reloaded, "************4444").findViewById(R.id.switchPaymentID)).isChecked());
        assertFalse(((CompoundButton) row(reloaded, "************1111").findViewById(R.id.switchPaymentID)).isChecked());

        // Delete, confirmed in the dialog.
        row(reloaded, "************4444").findViewById(R.id.btnDeleteCC).performClick();
        AppHarness.idleUntil(() -> dialog(main, "DeletePrompt") != null, 10_000);
        dialog(main, "DeletePrompt").findViewById(R.id.btnDelete).performClick();
        // Waiting until the deleted card's masked number is gone means the list was reloaded; the
        // 1111 card must remain.
        AppHarness.idleUntil(() -> !texts(main.findViewById(R.id.frame)).contains("************4444"), 10_000);
        assertTrue(texts(main.findViewById(R.id.frame)).contains("************1111"));
    }
}
