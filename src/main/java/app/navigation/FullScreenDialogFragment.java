/*
 * A DialogFragment whose window is stretched to fill the screen once its view exists, plus a
 * dismissDialog alias for dismiss.
 */
package app.navigation;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

public class FullScreenDialogFragment extends DialogFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The attributes are edited and then passed back to setAttributes, which is what applies
        // the new size.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }

    // The name the dialogs call to close themselves.
    public void dismissDialog() { dismiss(); }
}
