/*
 * Fills an Android Spinner with countries delivered by a NewReleasesViewModel. The constructor
 * creates the view model and observes its country list with the fragment as lifecycle owner. Each
 * response is checked, its countryList array is pulled out when present, and the array goes to
 * populateSpinner. populateSpinner builds a new adapter each time, with a placeholder item first
 * and then one CountryItem per row.
 */
package app.ui;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.CountryItem;
import app.api.ApiResponse;
import app.checkout2.CheckoutUtils;
import app.viewmodel.NewReleasesViewModel;

public class CountrySpinner {
        Activity activity;
        Spinner spinner;
        Fragment fragment;
        HashMap<String, Integer> countryIds = new HashMap<>();

        public CountrySpinner(Activity activity, Spinner spinner, Fragment fragment) {
                this.activity = activity;
                this.spinner = spinner;
                this.fragment = fragment;

                // Created directly with NewInstanceFactory, so each CountrySpinner gets its own
                // view model instance.
                NewReleasesViewModel newReleasesViewModel = new ViewModelProvider.NewInstanceFactory().create(NewReleasesViewModel.class);
                // With the fragment as lifecycle owner, updates arrive only while the fragment is
                // active, and every response that reaches populateSpinner replaces the spinner's
                // adapter.
                newReleasesViewModel.getCountryList().observe(fragment, new Observer<ApiResponse>() {
                        @Override
                        public void onChanged(ApiResponse response) {
                                JSONArray countryList = null;
                                try {
                                        // Only a code of "0" with a countryList array present
                                        // yields rows, and any other response still reaches
                                        // populateSpinner with null, leaving just the placeholder;
                                        // an exception in these checks is caught and printed, and
                                        // the spinner is left unchanged.
                                        if (response.getCode().equals("0") && !CheckoutUtils.isMissingArray(response.getData(), "countryList")) {
                                                countryList = response.getData().getJSONArray("countryList");
                                        }
                                        populateSpinner(countryList);
                                } catch (Exception e) {
                                        e.printStackTrace();
                                }
                        }
                });
        }

        private void populateSpinner(JSONArray countryList) {
                List<CountryItem> list = new ArrayList<CountryItem>();
                // The placeholder with id 0 always comes first, so the list is never empty.
                list.add(new CountryItem(0, "--SELECT COUNTRY--"));
                if (countryList != null) {
                        // One try block covers the whole loop, so a bad row, such as a missing key
                        // or an id that is not an integer, stops parsing there while keeping the
                        // rows already added.
                        try {
                                if (countryList.length() > 0) {
                                        for (int i =0;i < countryList.length(); i++) {
                                                JSONObject row = countryList.getJSONObject(i);
                                                String cid = row.getString("ct_id").trim();
                                                String cname = row.getString("ct_name").trim();
                                                // Ids are trimmed before parsing, so " 12 " becomes
                                                // 12.
                                                list.add(new CountryItem(Integer.valueOf(cid), cname));
                                        }
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }
                // ArrayAdapter shows each CountryItem through its toString in the
                // simple_spinner_item text view.
                ArrayAdapter<CountryItem> adapter =
                        new ArrayAdapter<CountryItem>(activity,
                                android.R.layout.simple_spinner_item, list);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
        }
}
