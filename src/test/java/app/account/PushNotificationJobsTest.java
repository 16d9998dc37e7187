/*
 * Checks that a stored device token is reported when the shopper logs in. It then works the push
 * settings page: three notification types, each with a Notify me box, and one unread message. The
 * Deals type is switched off and on, and the unread message is followed to its order's detail.
 * Store answers arrive asynchronously, so each step waits with idleUntil for the view state it
 * expects.
 */
package app.account;

import static launch.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.checkout2.AppConstants;
import launch.AppHarness;
import store.server.StoreServer;

/** J37/J38: the device token is registered at log-in; the push settings list and switch types and show unread messages. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationJobsTest {

    @After
    public void stop() {
        StoreServer.stop();
    }

    @Test
    public void theDeviceIsRegisteredAtLogInAndThePushSettingsSwitchTypes() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        AppConstants.setCookie(c, "dtoken", "device-token-1");   // the token this device got before
        AppHarness.startServer();
        MainActivity main = AppHarness.startApp();
        AppHarness.login(main, "alice@example.com", "alice123");
        // drecorded turning to the string true marks that the token was sent; demail then holds
        // the email it was sent for.
        AppHarness.idleUntil(() -> AppConstants.getCookie(c, "drecorded", "false").equals("true"), 10_000);
        assertEquals("alice@example.com", AppConstants.getCookie(c, "demail", ""));

        AccountSteps.openFromProfileMenu(main, "Push Notification Settings");
        View page = LoginJobsTest.page(main, PushNotificationSettingsFragment.class);
        RecyclerView types = page.findViewById(R.id.rvNotificationSettingsContainer);
        RecyclerView unread = page.findViewById(R.id.rvNotificationUnreadContainer);
        // The two lists fill separately, so the wait checks both counts together.
        AppHarness.idleUntil(() -> types.getChildCount() == 3 && unread.getChildCount() == 1, 10_000);
        List<String> unreadTexts = texts(unread);
        assertTrue(unreadTexts.toString(), unreadTexts.get(0).matches("Your order #\\d+ has shipped\\."));
        // Each type row yields two texts, its name and its checkbox label, so three rows give six
        // entries in row order.
        assertEquals("[Order shipped, Notify me, Pull list ready, Notify me, Deals, Notify me]", texts(types).toString());
        // Deals starts switched on.
        assertTrue(deals(types).isChecked());

        deals(types).performClick();      // switched off; the list is read again from the store
        // The wait also checks the row count because the list is read again after each switch.
        AppHarness.idleUntil(() -> types.getChildCount() == 3 && !deals(types).isChecked(), 10_000);
        deals(types).performClick();      // and on again
        AppHarness.idleUntil(() -> types.getChildCount() == 3 && deals(types).isChecked(), 10_000);

        // A tap on the unread message opens its order.
        String orderId = unreadTexts.get(0).replaceAll("\\D", "");
        // orderId was taken from the message by dropping every non-digit, so "Your order #57 has
        // shipped." gives 57.
        unread.getChildAt(0).findViewById(R.id.tvNotificationUnreadName).performClick();
        View order = LoginJobsTest.page(main, OrderDetailFragment.class);
        AppHarness.idleUntil(() -> texts(order).contains("Night Harbor #3"), 10_000);
        assertTrue(texts(order).toString(), texts(order).toString().contains(orderId));
    }

    /**
     * Deals is the third row, child index 2, matching the order asserted above; its checkbox is
     * the switch.
     */
    private static CheckBox deals(RecyclerView types) {
        return types.getChildAt(2).findViewById(R.id.chkNotificationTypeID);
    }
}
