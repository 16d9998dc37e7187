/*
 * Shows the in-store pickup text fetched through InfoViewModel. onViewCreated binds the views and
 * shows progress. Each onResume shows progress again and starts a new load, whose observer hides
 * progress. On status "0" the observer passes the "instorePickup" object to showInstorePickup,
 * which renders "val" as the title and "subHeading" as the subheading, both as HTML. Any other
 * status shows the response message in an alert.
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

public class InstorePickupFragment extends Fragment {

    InfoViewModel viewModel;
    LinearLayout instorePickupContainer;
    LinearLayout contentContainer;
    LinearLayout progressContainer;

    TextView titleView;
    TextView subHeadingView;

    /**
     * Both texts are cleared before the keys are read, so a missing "val" or "subHeading" leaves
     * both views blank. A null object keeps whatever text was shown before.
     */
    private void showInstorePickup(JSONObject pickup) {
        try {
            if (pickup != null) {
                titleView.setText("");
                subHeadingView.setText("");

                String ip = pickup.getString("val").trim();
                String ipsh = pickup.getString("subHeading").trim();
                subHeadingView.setText(Html.fromHtml(ipsh));
                titleView.setText(Html.fromHtml(ip));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadInstorePickup() {
        // The view lifecycle owner exists by onResume because onViewCreated has run, so the
        // observer ends with the view.
        viewModel.loadProcessByCode(AppConstants.shopperId).observe(this.getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try {
                    // The swap happens for every response, including a failed one.
                    progressContainer.setVisibility(View.GONE);
                    contentContainer.setVisibility(View.VISIBLE);

                    String status = apiResponse.getStatus();
                    JSONObject ip = null;
                    // Any status other than "0" shows an alert and passes null, which keeps the
                    // earlier text. A null status throws and is only printed.
                    if (status.equals("0")) {
                        JSONObject res = apiResponse.getData();
                        // When the object is reported missing, ip stays null and nothing is
                        // redrawn.
                        if (!CheckoutUtils.isMissingObject(res, "instorePickup")) {
                            ip = res.getJSONObject("instorePickup");
                        }
                    } else {
                        AlertHelper.create(getContext(), apiResponse.getMessage()).show();
                    }
                    showInstorePickup(ip);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_info_instore_pickup, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume, so returning to this screen shows progress until the new response
        // arrives.
        progressContainer.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
        loadInstorePickup();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment, so the same view model is returned across view re-creation.
        viewModel = ViewModelProviders.of(this).get(InfoViewModel.class);
        instorePickupContainer = view.findViewById(R.id.llInstorePickup);
        contentContainer = view.findViewById(R.id.llInstorePickupContainer);

        progressContainer = view.findViewById(R.id.llProgressBarContainer);
        progressContainer.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);

        titleView = view.findViewById(R.id.tvInstorePickup);
        subHeadingView = view.findViewById(R.id.tvInstorePickupSubHeading);
    }
}
