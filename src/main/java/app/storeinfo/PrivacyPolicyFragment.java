/*
 * Shows the privacy policy text fetched through InfoViewModel. onViewCreated binds the views and
 * shows progress. Every onResume repeats that and calls loadPolicy, whose observer swaps progress
 * for content. On status "0" the observer hands the "privacyPolicy" object to showPolicy, which
 * renders its "val" as HTML. Any other status shows the response message in an alert.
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

public class PrivacyPolicyFragment extends Fragment {


    InfoViewModel viewModel;

    LinearLayout privacyContainer;
    LinearLayout contentContainer;
    LinearLayout progressContainer;

    TextView policyView;

    /**
     * The text is cleared before "val" is read, so a missing key leaves it blank. A null object
     * keeps the earlier text.
     */
    private void showPolicy(JSONObject pp) {
        try {
            if (pp != null) {
                policyView.setText("");

                String ppt = pp.getString("val").trim();
                policyView.setText(Html.fromHtml(ppt));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadPolicy() {
        // Observed with the view lifecycle owner; it is valid here because loadPolicy runs only
        // from onResume, after the view exists.
        viewModel.loadProcessByKey(AppConstants.shopperId).observe(this.getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try {
                    // Progress is hidden on every response, so an error never leaves the spinner
                    // showing.
                    progressContainer.setVisibility(View.GONE);
                    contentContainer.setVisibility(View.VISIBLE);

                    String status = apiResponse.getStatus();
                    JSONObject pp = null;
                    // For a non-"0" status, pp stays null and showPolicy changes nothing. A null
                    // status throws and is only printed.
                    if (status.equals("0")) {
                        JSONObject res = apiResponse.getData();
                        if (!CheckoutUtils.isMissingObject(res, "privacyPolicy")) {
                            pp = res.getJSONObject("privacyPolicy");
                        }
                    } else {
                        AlertHelper.create(getContext(), apiResponse.getMessage()).show();
                    }
                    showPolicy(pp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_info_privacy, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows progress on each resume, since a fresh load starts every time the fragment comes
        // back.
        progressContainer.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
        loadPolicy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is fetched here, before onResume can call loadPolicy.
        viewModel = ViewModelProviders.of(this).get(InfoViewModel.class);
        privacyContainer = view.findViewById(R.id.llPP);
        contentContainer = view.findViewById(R.id.llPPContainer);

        progressContainer = view.findViewById(R.id.llProgressBarContainer);
        progressContainer.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);

        policyView = view.findViewById(R.id.tvPP);
    }

}
