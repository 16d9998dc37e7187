/*
 * A vertical LinearLayout that shows or hides its content section when its title is pressed. It
 * expects child 0 to be a RelativeLayout whose first child is a TextView, and child 1 to be a
 * LinearLayout. Setup runs when the view is attached to a window, after its children exist. The
 * item always starts collapsed. Each press toggles the content between zero height and
 * wrap-content.
 */
package com.example.midtowncomics.MidtownComicsApp.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CollapsibleItem extends LinearLayout {
    /**
     * True while the content is shown; setupItem resets it to false.
     */
    Boolean expanded = false;

    RelativeLayout header;
    TextView title;
    LinearLayout content;

    public CollapsibleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setupItem(){
        header = (RelativeLayout) this.getChildAt(0);
        title = (TextView) header.getChildAt(0);
        header.setPadding(0,10,0,10);
        title.getLayoutParams().width = LayoutParams.WRAP_CONTENT;

        content = (LinearLayout) this.getChildAt(1);
        // Zero height hides the content until the first press.
        content.getLayoutParams().height = 0;
        expanded = false;

        try {
            // Local reference captured by the anonymous listener below.
            LinearLayout tempLayout = content;
            title.setClickable(true);
            title.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Only ACTION_DOWN toggles, so one press flips the state once instead of again
                    // on the move or up events.
                    if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        {
                            Log.d("tag", "setCollapsibleItem: touch");
                            if(expanded)
                            {
                                // Setting new LayoutParams triggers a relayout; the logged height
                                // is still the value from before that layout pass.
                                tempLayout.setLayoutParams(new LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT), 0));
                                Log.d("s", tempLayout.getHeight()+"");
                            }
                            else {
                                tempLayout.setLayoutParams(new LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT), LayoutParams.WRAP_CONTENT));
                                Log.d("s", tempLayout.getHeight()+"");
                            }
                            {
                                expanded = !expanded;
                            }

                        }
                }
                    // Returning false leaves the event to the view's own touch handling.
                    return false;
            }
            });
        }
        catch(Exception e)
        {
            Log.d("Error", "Check if collapsibleItem has a child frame layout and a child linear layout");
        }
    }
    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        // Forces vertical stacking so the header sits above the content whatever the XML says.
        this.setOrientation(VERTICAL);
        // If the view is detached and attached again, this runs again, collapsing the item and
        // replacing the touch listener.
        setupItem();
    }
}
