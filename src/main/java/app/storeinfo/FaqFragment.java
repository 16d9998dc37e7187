/*
 * Shows the FAQ sections for one section name, fetched through InfoViewModel. The name comes from
 * the constructor, or from the "obj" JSON that newInstance stores in the arguments, which
 * onViewCreated parses only while the name is still blank. onViewCreated shows the progress
 * container and calls loadFaqs, whose observer swaps progress for content. On status "0" it passes
 * the "faqList" array to showFaqs, which adds one FaqSectionFragment per element as a child
 * fragment of faqContainer. Any other status shows the response message in an alert and leaves the
 * list empty.
 */
package app.storeinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import viewmodel.InfoViewModel;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import app.alerts.AlertHelper;
import app.events.BackPressListener;
import app.events.EventBus;
import app.api.ApiResponse;

public class FaqFragment extends Fragment implements BackPressListener {

    InfoViewModel viewModel;

    LinearLayout faqContainer;
    LinearLayout contentContainer;
    LinearLayout progressContainer;
    String sectionName = "";
    boolean loaded = false;

    public FaqFragment(){
    }

    public FaqFragment(String secName){
        this.sectionName = secName;
        // Only this constructor registers the fragment with EventBus; an instance made through
        // newInstance is not registered.
        EventBus.register(this);
    }

    /**
     * Clears the container's views first, so a null or empty array leaves it blank. A JSON error
     * on one element stops the loop and is printed, and the elements after it are not added.
     */
    private void showFaqs(org.json.JSONArray fl) {
        try {
            faqContainer.removeAllViews();

            if (fl != null) {
                if (fl.length() > 0) {
                    for (int i = 0; i < fl.length(); i++) {
                        org.json.JSONObject faq = fl.getJSONObject(i);
                        FaqSectionFragment f = new FaqSectionFragment(faq);
                        // Each section gets its own transaction, and the transactions are
                        // committed in array order into the container's id.
                        getChildFragmentManager().beginTransaction().add(faqContainer.getId(), f).commit();
                        System.out.println("Storefront: ============================= FAQ --> displayFAQ:" + fl.length());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Storefront: ============================= FAQ --> Exception : " + e.getMessage());
        }
    }

    private void loadFaqs() {
        // Observing with the view lifecycle owner ties the observer to the current view. That
        // owner exists only once a view has been created, which is why this runs from
        // onViewCreated.
        viewModel.loadProcessByIdPair(AppConstants.shopperId, sectionName).observe(this.getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try {
                    // Progress is hidden and content shown on every response, whether or not it
                    // succeeded.
                    progressContainer.setVisibility(View.GONE);
                    contentContainer.setVisibility(View.VISIBLE);

                    String status = apiResponse.getStatus();
                    org.json.JSONArray fl = null;
                    // A null status throws here and is only printed, so progress has already been
                    // swapped but no list is drawn.
                    if (status.equals("0")) {
                        org.json.JSONObject res = apiResponse.getData();
                        // When the array is reported missing, fl stays null and showFaqs just
                        // clears the container.
                        if (!CheckoutUtils.isMissingArray(res, "faqList")) {
                            fl = res.getJSONArray("faqList");
                        }
                    } else {
                        AlertHelper.create(getContext(), apiResponse.getMessage()).show();
                    }
                    // Called in both branches, so a failed load still clears any earlier views.
                    showFaqs(fl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Leaves sectionName blank so that onViewCreated takes it from the arguments. For example,
     * {"section_name":" Orders "} becomes sectionName "Orders".
     */
    public static FaqFragment newInstance(org.json.JSONObject sec) {
        Bundle args = new Bundle();
        args.putString("obj", sec.toString());
        FaqFragment f = new FaqFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A host of another type throws ClassCastException, and a missing host throws
            // NullPointerException; both are swallowed below.
            MainActivity ma = (MainActivity) getActivity();
            ma.onPageOpened();
        } catch (Exception e) {
            // Ignored, e.g. when not hosted by MainActivity.
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_faq, container, false);
        return view;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // ViewModelProviders.of(this) scopes the view model to this fragment, not to the activity.
        viewModel = ViewModelProviders.of(this).get(InfoViewModel.class);
        faqContainer = view.findViewById(R.id.llFaq);
        contentContainer = view.findViewById(R.id.llFAQContainer);

        progressContainer = view.findViewById(R.id.llProgressBarContainer);
        // Progress stays visible and content hidden until the first response arrives.
        progressContainer.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);

        faqContainer.removeAllViews();

        // The arguments are read only when no usable name was set, so a name passed to the
        // constructor wins.
        if (sectionName.trim().isEmpty()) {
            try {
                Bundle args = this.getArguments();
                if (args != null) {
                    if (args.getString("obj") != null) {
                        org.json.JSONObject sec = new org.json.JSONObject(args.getString("obj"));
                        // A missing "section_name" throws and is printed, and loadFaqs still runs
                        // with the blank name.
                        sectionName = sec.getString("section_name").trim();
                        // Once "obj" is removed, a later view on this instance relies on the
                        // sectionName field that is already set.
                        args.remove("obj");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        loadFaqs();
    }

}
