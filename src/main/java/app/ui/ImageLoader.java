/*
 * Loads images into ImageViews with Picasso, from URLs built by ImageUrls or given by callers.
 * Each public method picks a URL and passes it to one of two private loaders. The uncached loader
 * bypasses Picasso's memory and disk caches, while the cached loader uses the default caching and
 * resizes with fit(). The short-named methods at the end only forward to the methods above them.
 */
package app.ui;

import android.widget.ImageView;

import com.midtowncomics.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import app.checkout2.ImageUrls;

public class ImageLoader {
    private void loadImageNoCache(String url,ImageView imageView) {
        // Stops this ImageView from saving and restoring its own state with the view hierarchy.
        imageView.setSaveEnabled(false);
        // The two network policies skip reading and writing the disk cache, and the memory policy
        // skips the memory cache, so every call fetches the image again.
        Picasso.get()
                .load(url)
                .placeholder(R.drawable.imagecomingsoon_ful)
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(imageView);
    }
    /**
     * Shares the placeholder with the uncached loader. It differs only in the flags and the extra
     * fit() call.
     */
    private void loadImageCached(String url,ImageView imageView) {
        // fit() waits until the view is measured and scales the image to its bounds, so the target
        // must be an ImageView.
        Picasso.get()
                .load(url)
                .fit()
                .placeholder(R.drawable.imagecomingsoon_ful)
                .into(imageView);
    }
    public void loadDefaultImage(ImageView imageView) {
        String url = ImageUrls.getAdultsImageUrl();
        loadImageNoCache(url,imageView);

    }
    public void showPlaceholder(ImageView imageView) {
       // Loads the placeholder drawable itself as the image, with default caching.
       Picasso.get()
                .load(R.drawable.imagecomingsoon_ful)
                .into(imageView);
    }
    public void loadProductImage(long productId, ImageView imageView) {
        String url = ImageUrls.getFullImageUrl(Long.toString(productId));
        loadImageNoCache(url,imageView);
    }

    public void loadProductImageByFlag(long productId,int xl_flag,ImageView imageView) {
        String fullUrl = ImageUrls.getFullImageUrl(Long.toString(productId));
        String url = fullUrl;
        // Any positive flag picks the XL URL, while zero or a negative value keeps the full-size
        // URL.
        if (xl_flag > 0) {
            url = ImageUrls.getXlImageUrl(Long.toString(productId));
        }
        loadImageCached(url,imageView);
    }
    public void loadImageFromCode(String code,ImageView imageView) {
        String url = ImageUrls.getGiftCardImageUrl(code);
        loadImageNoCache(url,imageView);
    }
    public void loadUrl(String url,ImageView imageView) {
        loadImageNoCache(url,imageView);
    }
    public void loadCachedUrl(String url,ImageView imageView) {
        loadImageCached(url,imageView);
    }
    // Names the screens call for the loads above.
    public void loadImage(long productId, ImageView imageView) { loadProductImage(productId, imageView); }
    public void loadImage(String url, ImageView imageView) { loadUrl(url, imageView); }
    // The cart's gc_design_img is a design code, as the other cart rows load it.
    public void loadFromUrl(String code, ImageView imageView) { loadImageFromCode(code, imageView); }
    public void loadHiddenImage(ImageView imageView) { loadDefaultImage(imageView); }
    public void loadAdultPlaceholder(ImageView imageView) { loadDefaultImage(imageView); }
    public void loadPlaceholder(ImageView imageView) { showPlaceholder(imageView); }


}
