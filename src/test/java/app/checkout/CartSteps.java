package app.checkout;

import static launch.AppHarness.texts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.checkout2.AppConstants;
import launch.AppHarness;

/** Steps a shopper takes on the cart and checkout pages, shared by the cart and checkout job tests. */
public final class CartSteps {
    private CartSteps() { }

    /** Puts a line into the shopper's cart through the store's own cart call (as another device would). */
    public static void addToCart(String shopperId, String productId, int qty) throws Exception {
        get(AppConstants.serviceBaseUrl + "Cart.svc/save-item?sh_id=" + shopperId + "&pr_id=" + productId + "&qty=" + qty);
    }

    public static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) { return new String(in.readAllBytes(), "UTF-8"); }
    }


    /** The shown views of that class under v, in screen order. */
    public static <T extends View> List<T> views(View v, Class<T> c) {
        List<T> out = new ArrayList<>();
        if (v == null || v.getVisibility() != View.VISIBLE) return out;
        if (c.isInstance(v)) out.add(c.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), c));
        return out;
    }

    /** The shown TextView (button, radio button...) under v whose text starts with t. */
    public static View withText(View v, String t) {
        for (TextView tv : views(v, TextView.class)) if (tv.getText().toString().trim().startsWith(t)) return tv;
        throw new AssertionError("nothing shows " + t + " in " + texts(v));
    }

    /** The fragments of that class under fm and its children. */
    public static <T extends Fragment> List<T> fragments(FragmentManager fm, Class<T> c) {
        List<T> out = new ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            if (c.isInstance(f)) out.add(c.cast(f));
            out.addAll(fragments(f.getChildFragmentManager(), c));
        }
        return out;
    }

    /** The view of the shown dialog fragment with that tag, wherever it was shown from, or null. */
    public static View dialog(MainActivity main, String tag) {
        for (DialogFragment f : fragments(main.getSupportFragmentManager(), DialogFragment.class))
            if (tag.equals(f.getTag()) && f.isAdded() && f.getView() != null) return f.getView();
        return null;
    }

    /** Waits until the main frame shows a page of that class whose texts include t; returns the page. */
    public static Fragment page(MainActivity main, Class<? extends Fragment> type, String t) throws InterruptedException {
        AppHarness.idleUntil(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.frame);
            return type.isInstance(f) && f.getView() != null && (t == null || texts(f.getView()).contains(t));
        }, 15_000);
        return main.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** The header's cart button, then the mini-cart's "View Cart": the cart page once its summary shows. */
    public static Fragment openCart(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.cartButton).performClick();
        AppHarness.idleUntil(() -> dialog(main, "CartPopUp") != null && texts(dialog(main, "CartPopUp")).toString().contains("("), 10_000);
        dialog(main, "CartPopUp").findViewById(R.id.viewCart_btn).performClick();
        AppHarness.idleUntil(() -> main.findViewById(R.id.tvGrandTotal) != null, 15_000);
        return page(main, CheckoutFragment.class, null);
    }

    /** Lets the app run for ms milliseconds (answers of the store arrive on the main looper). */
    public static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        AppHarness.idleUntil(() -> System.currentTimeMillis() > end, ms + 5_000);
    }

    /** From the cart page's Checkout to the shipping page, once its methods show. */
    public static Fragment checkout(MainActivity main) throws InterruptedException {
        Fragment cart = openCart(main);
        cart.getView().findViewById(R.id.btnCheckout).performClick();
        AppHarness.idleUntil(() -> main.findViewById(R.id.rgRegularShippingMethods) != null, 15_000);
        return page(main, CheckoutShippingFragment.class, null);
    }

    /** Ticks the radio buttons whose texts start with these, then "Continue Payment"; returns the payment page once it shows its cards. */
    public static Fragment toPayment(MainActivity main, Fragment ship, String... methods) throws InterruptedException {
        for (String m : methods) withText(ship.getView(), m).performClick();
        ship.getView().findViewById(R.id.btnContinuePayment).performClick();
        AppHarness.idleUntil(() -> main.findViewById(R.id.llCCListContainer) != null && texts(main.findViewById(R.id.llBillingAddressContainer)).size() > 0, 15_000);
        return page(main, CheckoutPaymentFragment.class, null);
    }

    /** Flips the switch of the row (a child fragment of that type under page) that shows the text t. */
    public static void use(Fragment page, Class<? extends Fragment> rowType, String t) {
        for (Fragment row : fragments(page.getChildFragmentManager(), rowType))
            if (row.getView() != null && row.getView().isShown() && texts(row.getView()).contains(t)) {
                views(row.getView(), android.widget.Switch.class).get(0).performClick();
                return;
            }
        throw new AssertionError("no " + rowType.getSimpleName() + " shows " + t);
    }

    /** The message of the latest alert dialog. */
    public static String alert() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView m = d == null ? null : d.findViewById(android.R.id.message);
        return m == null ? null : m.getText().toString();
    }
}
