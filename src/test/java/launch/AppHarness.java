package launch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.example.midtowncomics.MidtownComicsApp.Views.SplashScreen;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import app.checkout2.AppConstants;
import app.home.HomeFragment;
import store.server.StoreServer;

/** The host's part of starting the app under Robolectric, shared by the launcher and the job tests. */
public final class AppHarness {
    private AppHarness() { }

    /** Starts the store replacement and points the app at it; returns its base URL. */
    public static String startServer() {
        StoreServer.stop();
        String base = StoreServer.start();
        AppConstants.serviceBaseUrl = base;
        return base;
    }

    /** Runs the main looper (where Retrofit posts its callbacks) until cond holds. */
    public static void idleUntil(BooleanSupplier cond, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Starts the app as Android does: SplashScreen, then the MainActivity it starts, until the home
     * page shows. Call startServer() first.
     */
    public static MainActivity startApp() throws InterruptedException {
        // A new process on a device: the app's static state starts empty.
        AppConstants.clearShopper();
        app.events.EventBus.clearCurrentFragment();
        Robolectric.setupContentProvider(PicassoProvider.class);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 20_000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().visible().get();
        idleUntil(() -> homeShown(main), 20_000);
        return main;
    }

    /** Starts the app with a shopper who logged in with remember-me before (the cookies the login page writes). */
    public static MainActivity startAppRemembered(String email, String password) throws InterruptedException {
        android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
        AppConstants.setCookie(c, "email", email);
        AppConstants.setCookie(c, "pwd", password);
        AppConstants.setCookie(c, "rememberMe", "true");
        return startApp();
    }

    /**
     * Logs in as a person does: the header's profile button, the menu's "Log in", then e-mail and
     * password on the log-in page (remember-me unticked); returns once the shopper is logged in and
     * the page that opened the log-in shows again.
     */
    public static void login(MainActivity main, String email, String password) throws InterruptedException {
        main.findViewById(com.midtowncomics.R.id.profile_btn).performClick();
        androidx.fragment.app.FragmentManager fm = main.getSupportFragmentManager();
        idleUntil(() -> fm.findFragmentByTag("ProfilePopUp") != null && fm.findFragmentByTag("ProfilePopUp").getView() != null, 10_000);
        fm.findFragmentByTag("ProfilePopUp").getView().findViewById(com.midtowncomics.R.id.btnLogin).performClick();
        idleUntil(() -> fm.findFragmentById(com.midtowncomics.R.id.frame) instanceof app.account.LoginFragment
                && fm.findFragmentById(com.midtowncomics.R.id.frame).getView() != null, 10_000);
        View page = fm.findFragmentById(com.midtowncomics.R.id.frame).getView();
        ((android.widget.EditText) page.findViewById(com.midtowncomics.R.id.etLoginEmail)).setText(email);
        ((android.widget.EditText) page.findViewById(com.midtowncomics.R.id.etLoginPassword)).setText(password);
        page.findViewById(com.midtowncomics.R.id.btnLogin).performClick();
        idleUntil(() -> AppConstants.isLoggedIn && !(fm.findFragmentById(com.midtowncomics.R.id.frame) instanceof app.account.LoginFragment), 20_000);
    }

    static boolean homeShown(MainActivity main) {
        androidx.fragment.app.Fragment f = main.getSupportFragmentManager().findFragmentById(com.midtowncomics.R.id.frame);
        // The page's own sections (load-page-data) have arrived once the new releases' spinner is gone.
        return f instanceof HomeFragment && f.getView() != null
                && f.getView().findViewById(com.midtowncomics.R.id.pbNewReleases).getVisibility() != View.VISIBLE;
    }

    /** The texts of the shown TextViews under v, in screen order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v == null || v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof android.widget.TextView) out.add(((android.widget.TextView) v).getText().toString().trim());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** Draws the view tree into a PNG. */
    public static void screenshot(View root, File file) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        write(bitmap, file);
    }

    public static void write(Bitmap bitmap, File file) throws Exception {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath() + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
