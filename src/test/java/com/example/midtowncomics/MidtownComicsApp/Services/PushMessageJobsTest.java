/*
 * Checks the push-message path end to end. A data message handed to the messaging service raises
 * one notification, and that notification's tap intent starts SplashScreen, which goes on to
 * MainActivity and the order detail page for the order in the message. Each activity is built from
 * the intent the previous one started, as Android would do it, with looper polling in between
 * because the splash screen and the order page both depend on posted work and server replies.
 */
package com.example.midtowncomics.MidtownComicsApp.Services;

import static launch.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.example.midtowncomics.MidtownComicsApp.Views.SplashScreen;
import com.google.firebase.messaging.RemoteMessage;
import com.midtowncomics.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.OrderDetailFragment;
import launch.AppHarness;
import store.server.StoreServer;

/** J37: a push message raises a notification; opening it starts the app on the screen the message names. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageJobsTest {

    /**
     * Stops the store server after the test, whether it failed or not.
     */
    @After
    public void stop() {
        StoreServer.stop();
    }

    @Test
    public void anOrderMessageOpensTheOrdersDetail() throws Exception {
        AppHarness.startServer();
        // The remember-me cookies written here are still present when the notification later
        // starts the app again.
        AppHarness.startAppRemembered("alice@example.com", "alice123");   // alice used the app before

        // Alice's shipped order of the seed data (id 45005: the ids after her addresses and card).
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // sh_id and pn_type are passed as given, od_id is the order the opened page must show, and
        // message becomes the notification's text.
        service.onMessageReceived(new RemoteMessage.Builder("store@fcm.googleapis.com")
                .addData("sh_id", "1001").addData("pn_type", "1").addData("od_id", "45005")
                .addData("message", "Your order has shipped.").build());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric's shadow NotificationManager records posted notifications, so exactly one
        // must exist after a single message.
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Your order has shipped.", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Opening it starts the app at its splash screen, which goes on to the main screen.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, tap).setup().get();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it polls for, since a lambda
        // cannot assign a local variable.
        AppHarness.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 20_000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().visible().get();

        List<String> page = new ArrayList<>();
        AppHarness.idleUntil(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.frame);
            page.clear();
            // Texts are gathered only while the frame holds OrderDetailFragment, and the wait ends
            // once the order id is among them.
            if (f instanceof OrderDetailFragment) page.addAll(texts(f.getView()));
            return page.contains("45005");
        }, 20_000);
        assertTrue(page.toString(), page.containsAll(List.of("1Z999AA10123456784", "Night Harbor #3", "Star Sentinel #12", "$11.97")));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());   // opened, it is gone
    }

}
