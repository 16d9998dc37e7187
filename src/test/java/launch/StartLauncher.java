package launch;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import store.server.StoreServer;

/**
 * Starts the program under Robolectric against the store replacement and writes screenshots of the
 * home page and the open drawer to target/screens/. Not matched by Surefire's default includes:
 *   mvn -q test -Dtest=StartLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartLauncher {

    @Test
    public void start() throws Exception {
        File outDir = new File(System.getProperty("screens.dir", "target/screens"));
        AppHarness.startServer();
        try {
            MainActivity main = AppHarness.startApp();
            Thread.sleep(1500);   // let the home page's sections arrive
            shadowOf(Looper.getMainLooper()).idle();
            View root = main.getWindow().getDecorView().getRootView();
            AppHarness.screenshot(root, new File(outDir, "home.png"));

            ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
            AppHarness.screenshot(root, new File(outDir, "drawer.png"));
        } finally {
            StoreServer.stop();
        }
    }
}
