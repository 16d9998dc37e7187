/*
 * Checks that each outside link in the footer starts a VIEW intent carrying its address, using
 * Robolectric's record of started activities instead of opening a browser.
 */
package com.example.midtowncomics.MidtownComicsApp.Views.Fragments.footer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import launch.AppHarness;
import store.server.StoreServer;

/** J40: the footer's outside links hand their address to the browser. */
@RunWith(RobolectricTestRunner.class)
public class FooterLinksJobsTest {

    /**
     * Stops the store server after the test, whether it failed or not.
     */
    @After
    public void stop() {
        StoreServer.stop();
    }

    @Test
    public void theOutsideLinksOpenTheBrowserWithTheirAddress() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startApp();
        // Each of the three footer headers is clicked once before the loop, so the loop can click
        // links from all three sections.
        for (int header : new int[]{R.id.ftr_about, R.id.ftr_community, R.id.ftr_service}) main.findViewById(header).performClick();
        // Each row pairs a view id with the exact address its click must send; four social
        // addresses appear twice, once for a text button and once for an image button.
        Object[][] links = {
                {R.id.btnTestimonial, "http://blog.examplestore.example/testimonials/"},
                {R.id.btnEvents, "https://blog.examplestore.example/calendar/"},
                {R.id.btnBlog, "https://blog.examplestore.example/"},
                {R.id.btnFacebook, "https://facebook.com/examplestore"},
                {R.id.btnInstagram, "https://www.instagram.com/examplestore/"},
                {R.id.btnTumblr, "https://examplestore.tumblr.example/"},
                {R.id.btnTwitter, "https://twitter.com/examplestore"},
                {R.id.btnYoutube, "https://www.youtube.com/user/examplestoretv"},
                {R.id.btnSitemap, "https://www.examplestore.example/sitemap"},
                {R.id.btnTerms, "https://www.examplestore.example/terms-of-use"},
                {R.id.ibFacebook, "https://facebook.com/examplestore"},
                {R.id.ibTwitter, "https://twitter.com/examplestore"},
                {R.id.ibYoutube, "https://www.youtube.com/user/examplestoretv"},
                {R.id.ibInstagram, "https://www.instagram.com/examplestore/"},
        };
        for (Object[] link : links) {
            // The id is held as an Object in the table, so it is cast back to Integer for
            // findViewById.
            main.findViewById((Integer) link[0]).performClick();
            // getNextStartedActivity takes the recorded intent off the queue, so each click is
            // matched to its own intent; a click that started nothing gives null and fails at
            // getAction.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(link[1], started.getDataString());
        }
    }
}
