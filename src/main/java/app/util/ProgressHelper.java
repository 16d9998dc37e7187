package app.util;

import android.content.Context;

/**
 * Made by the cart screens with their context; they keep it for later use.
 */
public class ProgressHelper {
    private final Context context;

    public ProgressHelper(Context context) {
        this.context = context;
    }
}
