/*
 * Shows the shipping information text fetched through InfoViewModel. onViewCreated binds the views
 * and shows progress. Every onResume repeats that and calls loadShippingInfo, whose observer swaps
 * progress for content. On status "0" the observer passes the "shippingInfo" object to
 * showShippingInfo, which renders its "val" as HTML. Any other status shows the response message
 * in an alert.
 */
package app.storeinfo;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import viewmodel.InfoViewModel;

import com.midtowncomics.R;

import app.alerts.AlertHelper;
import app.api.ApiResponse;

import org.json.JSONObject;

public class ShippingInfoFragment extends Fragment {

    InfoViewModel viewModel;

    LinearLayout shippingContainer;
    LinearLayout contentContainer;
    LinearLayout progressContainer;

    TextView shippingView;

    /**
     * The text is cleared before "val" is read, so a missing key leaves it empty. A null object
     * leaves the earlier text.
     */
    private void showShippingInfo(JSONObject shp) {
        try {
            if (shp != null) {
                shippingView.setText("");

                String shpv = shp.getString("val").trim();
                shippingView.setText(Html.fromHtml(shpv));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadShippingInfo() {
        // Runs from onResume, after onViewCreated, so both the view model and the view lifecycle
        // owner exist.
        viewModel.loadProcessByToken(AppConstants.shopperId).observe(this.getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try {
                    // Swapped for every response, so a failed one still ends the progress display.
                    progressContainer.setVisibility(View.GONE);
                    contentContainer.setVisibility(View.VISIBLE);

                    String status = apiResponse.getStatus();
                    JSONObject shp = null;
                    // Only status "0" reads data; any other status alerts with the message and
                    // passes null. A null status throws and is printed.
                    if (status.equals("0")) {
                        JSONObject res = apiResponse.getData();
                        // When the object is reported missing, shp stays null and nothing is
                        // redrawn.
                        if (!CheckoutUtils.isMissingObject(res, "shippingInfo")) {
                            shp = res.getJSONObject("shippingInfo");
                        }
                    } else {
                        AlertHelper.create(getContext(), apiResponse.getMessage()).show();
                    }
                    showShippingInfo(shp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_info_shipping_mod, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a fresh load, so progress is shown again until it answers.
        progressContainer.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
        loadShippingInfo();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(InfoViewModel.class);
        shippingContainer = view.findViewById(R.id.llShippingInfo);
        contentContainer = view.findViewById(R.id.llShippingInfoContainer);

        progressContainer = view.findViewById(R.id.llProgressBarContainer);
        progressContainer.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);

        shippingView = view.findViewById(R.id.tvShippingInfo);
    }

}
