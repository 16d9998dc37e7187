/*
 * Hosts a payment approval page in a JavaScript-enabled WebView and turns its redirect to a custom
 * scheme into a callback on the opening CheckoutReviewFragment. An approved redirect passes the
 * text after the question mark to updatePaypalParam. A cancelled redirect calls showFailedPaypal.
 * Either one closes the dialog, and any other URL loads in the WebView as usual.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.checkout.CheckoutReviewFragment;
import app.navigation.FullScreenDialogFragment;

import com.midtowncomics.R;

public class PaypalDialog extends FullScreenDialogFragment {

  private static final String TAG = PaypalDialog.class.getSimpleName();
  // Instance Vars
  Fragment parentFragment = null;
  String url = "";
  WebView webView = null;

  private FragmentManager fragmentManager;

  /** Base Methods */
  public PaypalDialog() {}

  /**
   * The page to load and the fragment to notify come only from this constructor; the no-argument
   * one leaves url empty and parentFragment null.
   */
  public PaypalDialog(Fragment parentFragment, String url) {
    this.parentFragment = parentFragment;
    this.url = url;
  }

  /** Other Methods */
  private void notifyApproved(String compositeToken) {
    // Callbacks reach only a CheckoutReviewFragment; any other parent, including null, is ignored.
    if (parentFragment instanceof CheckoutReviewFragment) {
      ((CheckoutReviewFragment) parentFragment).updatePaypalParam(compositeToken);
    }
  }

  private void notifyCancelled() {
    if (parentFragment instanceof CheckoutReviewFragment) {
      ((CheckoutReviewFragment) parentFragment).showFailedPaypal();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_paypal_pop_up, container, false);

    this.fragmentManager = requireActivity().getSupportFragmentManager();

    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // now translate %26 in the url back to &
    this.url = this.url.replace("%26", "&");

    webView = view.findViewById(R.id.wvPaypal);
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webView.requestFocus(View.FOCUS_DOWN);
    webView.removeAllViews();

    webView.setWebViewClient(
        new WebViewClient() {
          @Override
          public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("Sample Shop: shouldOverrideURLLoading: url: " + url);
            if (url != null && url.startsWith("sampleshopapp://approved?")) {
              String compositeToken = url.substring(25);
              Log.d(TAG, "shouldOverrideURLLoading compositeToken: " + compositeToken);
              notifyApproved(compositeToken);

              PaypalDialog.this.dismiss();
              // Returning true keeps the WebView from trying to load the custom-scheme URL.
              return true;
            } else if (url != null && url.startsWith("sampleshopapp://cancelled?")) {
              notifyCancelled();

              PaypalDialog.this.dismiss();
              return true;
            }
            // Returning false lets the WebView load every other URL itself.
            return false;
          }
        });

    webView.loadUrl(url);
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    super.onDismiss(dialog);
  }
}
