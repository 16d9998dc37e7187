// Stand-in for com.synnapps.carouselview.ImageClickListener (library com.synnapps:carouselview, not served here).
package com.synnapps.carouselview;

public interface ImageClickListener {
    void onClick(int position);
}
