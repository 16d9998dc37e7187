/*
 * Builds long-duration toasts anchored at the bottom of the screen, 20 pixels up. Both methods do
 * the same thing and leave showing the toast to the caller.
 */
package app.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
    public static Toast makeBottomToast(Context context, String message) {
        Toast toast = Toast.makeText(context,message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM,0,20);
        return toast;
    }
    public static Toast createBottomToast(Context context, String message) {
        Toast toast = Toast.makeText(context,message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM,0,20);
        return toast;
    }
}
