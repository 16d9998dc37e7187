// Stand-in for com.nex3z.notificationbadge.NotificationBadge (library com.nex3z:notification-badge,
// not served here). A small view that shows a number on a badge and hides at zero.
package com.nex3z.notificationbadge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NotificationBadge extends FrameLayout {
    private final TextView badgeText;

    public NotificationBadge(Context context) {
        this(context, null);
    }

    public NotificationBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        badgeText = new TextView(context);
        badgeText.setGravity(Gravity.CENTER);
        badgeText.setTextColor(Color.WHITE);
        badgeText.setTextSize(10);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        badgeText.setBackground(background);
        addView(badgeText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setNumber(0);
    }

    /**
     * Text and visibility change at once, while the library animates number changes by default.
     */
    public void setNumber(int number) {
        badgeText.setText(String.valueOf(number));
        setVisibility(number == 0 ? INVISIBLE : VISIBLE);
    }

    public void setBadgeBackgroundDrawable(Drawable drawable) {
        badgeText.setBackground(drawable);
    }
}
