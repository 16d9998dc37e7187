package launch;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.google.android.material.navigation.NavigationView;
import com.midtowncomics.R;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import store.server.StoreServer;

/**
 * Starts the program under Robolectric against the store replacement and writes screenshots to
 * target/screens/: home.png (the header and the whole home page, top to bottom) and drawer.png
 * (the screen after a tap on the header's menu button). Not matched by Surefire's default includes:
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // images, carousels
            View header = main.findViewById(R.id.header);
            View page = main.findViewById(R.id.frame);
            Bitmap b = Bitmap.createBitmap(header.getWidth(), header.getHeight() + page.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            c.drawColor(0xFFFAFAFA);
            header.draw(c);
            c.translate(0, header.getHeight());
            page.draw(c);
            AppHarness.write(b, new File(outDir, "home.png"));

            main.findViewById(R.id.ibMenuButton).performClick();
            NavigationView nav = main.findViewById(R.id.nav_view);
            AppHarness.idleUntil(() -> nav.getMenu().size() > 0, 10_000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // drawer animation
            System.out.println("drawer open: " + ((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
            AppHarness.screenshot(main.getWindow().getDecorView().getRootView(), new File(outDir, "drawer.png"));
        } finally {
            StoreServer.stop();
        }
    }
}
