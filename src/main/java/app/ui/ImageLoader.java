package app.ui;

import android.widget.ImageView;

import com.midtowncomics.R;
import com.squareup.picasso.m_2;
import com.squareup.picasso.n_2;
import com.squareup.picasso.q_2;

import app.checkout2.ImageUrls;

/**
 * Every public loader uses the uncached path, except loadProductImageByFlag and loadCachedUrl.
 */
public class ImageLoader {
    private void loadImageNoCache(String url,ImageView imageView) {
        // Turns off saved-instance state for this view before each uncached load.
        imageView.setSaveEnabled(false);
        q_2.g()
                .k(url)
                .c(R.drawable.imagecomingsoon_ful)
                .i(n_2.NO_CACHE, n_2.NO_STORE)
                .h(m_2.NO_CACHE)
                .f(imageView);
    }
    /**
     * Shares the placeholder with the uncached loader. It differs only in the flags and the extra
     * d() call.
     */
    private void loadImageCached(String url,ImageView imageView) {
        q_2.g()
                .k(url)
                .d()
                .c(R.drawable.imagecomingsoon_ful)
                .f(imageView);
    }
    public void loadDefaultImage(ImageView imageView) {
        String url = ImageUrls.getAdultsImageUrl();
        loadImageNoCache(url,imageView);

    }
    public void showPlaceholder(ImageView imageView) {
       q_2.g()
                .i(R.drawable.imagecomingsoon_ful)
                .f(imageView);
    }
    public void loadProductImage(long productId, ImageView imageView) {
        String url = ImageUrls.getFullImageUrl(Long.toString(productId));
        loadImageNoCache(url,imageView);
    }

    public void loadProductImageByFlag(long productId,int xl_flag,ImageView imageView) {
        String fullUrl = ImageUrls.getFullImageUrl(Long.toString(productId));
        String url = fullUrl;
        // Any positive xl_flag picks the XL URL. Zero or a negative value keeps the full-size URL.
        if (xl_flag > 0) {
            url = ImageUrls.getXlImageUrl(Long.toString(productId));
        }
        // Unlike loadProductImage, this path goes through the cached loader.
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


}
