// Stand-in for com.synnapps.carouselview.ImageListener (library com.synnapps:carouselview, not served here).
package com.synnapps.carouselview;

import android.widget.ImageView;

public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
