/*
 * Shows regular and previews shipping-method choices in a full-screen dialog. newInstance stores
 * each JSON array as a string in the arguments; onViewCreated parses them back and places a
 * RegularShippingFragment and a PreviewsShippingFragment into their containers, skipping any list
 * whose string does not parse into an array.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.midtowncomics.R;

import app.navigation.FullScreenDialogFragment;
import checkout.PreviewsShippingFragment;
import checkout.RegularShippingFragment;

import org.json.JSONArray;

public class ShippingMethodDialogFragment extends FullScreenDialogFragment {
    /**
     * Either array may be null, and its key is then left out of the bundle. The arrays travel as
     * JSON text because a Bundle has no slot for JSONArray.
     */
    public static ShippingMethodDialogFragment newInstance(JSONArray mRegularShippingMethod, JSONArray mPreviewsShippingMethod) {
        ShippingMethodDialogFragment fragment = new ShippingMethodDialogFragment();
        Bundle bundle = new Bundle();

        if (mRegularShippingMethod != null) {
            bundle.putString("regularShippingMethod", mRegularShippingMethod.toString());
        }

        if (mPreviewsShippingMethod != null) {
            bundle.putString("previewsShippingMethod", mPreviewsShippingMethod.toString());
        }

        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the parent layout that holds both shipping method containers.
        return inflater.inflate(R.layout.dialog_select_shipping_method, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set up the listener for the close button
        ImageButton dismissButton = view.findViewById(R.id.btnDismiss);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // Parse the shipping methods passed in the arguments
        JSONArray RegularShippingArray = null;
        JSONArray PreviewShippingArray = null;
        try {
            if (getArguments() != null) {
                // Each list parses in its own try, so a bad previews string does not stop the
                // regular list from loading; a failed parse leaves that array null.
                try {
                    String previewsResponseStr = getArguments().getString("previewsShippingMethod");
                    PreviewShippingArray = new JSONArray(previewsResponseStr);
                } catch (Exception error) {
                    error.printStackTrace();
                }

                try {
                    String regularResponseStr = getArguments().getString("regularShippingMethod");
                    RegularShippingArray = new JSONArray(regularResponseStr);
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }

        // replace with a fixed tag swaps out any earlier child in the container instead of
        // stacking a second one when the view is recreated.
        if (RegularShippingArray != null) {
            RegularShippingFragment fragmentRegular = RegularShippingFragment.newInstance(RegularShippingArray, null, false);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.regularShippingMethodContainer, fragmentRegular, "regularShippingMethod");
            transaction.commit();
        }

        // Same for previews; its container stays empty when no array was parsed.
        if (PreviewShippingArray != null) {
            PreviewsShippingFragment fragmentPreviews = PreviewsShippingFragment.newInstance(PreviewShippingArray, null);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.previewsShippingMethodContainer, fragmentPreviews, "previewsShippingMethod");
            transaction.commit();
        }
    }
}
