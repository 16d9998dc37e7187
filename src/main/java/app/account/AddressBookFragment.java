/*
 * Lists the shopper's saved addresses in a RecyclerView and handles adding, editing, setting a
 * default and deleting them. onViewCreated shows only the progress layout, wires the add button,
 * and loads the list from PublisherViewModel keyed by AppConstants.shopperId. Each answer installs
 * a new list and AddressBookAdapter. The adapter and dialogs call the public methods: add and edit
 * open an AddressFormFragment, delete first shows a DeleteConfirmDialog, and set-default and
 * delete send an action code to the view model. Each action reply, and onAddressChanged, ends in
 * loadAddresses, so the list is re-read from the server.
 */
package app.account;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import java.util.ArrayList;

import app.views.ViewUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapters.AddressBookAdapter;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.dialogs.DeleteConfirmDialog;
import app.ui.ToastUtils;
import app.viewmodel.PublisherViewModel;
import dialogs.AddressFormFragment;
import app.events.BackPressListener;
import app.events.EventBus;
import app.api.ApiResponse;

import androidx.lifecycle.Observer;

public class AddressBookFragment extends Fragment implements BackPressListener {
    PublisherViewModel viewModel;
    LinearLayout contentContainer;
    RecyclerView addressList;
    LinearLayout progressContainer;
    Button addButton;
    LinearLayoutManager layoutManager;
    AddressBookAdapter adapter;
    ArrayList<JSONObject> addresses = new ArrayList<>();
    public AddressBookFragment() {
        super();
        // Registers with the EventBus when the object is built, before any lifecycle callback.
        EventBus.register(this);
    }


    /**
     * Used for delete ("dl") and sends an empty address type. A new LiveData and observer are made
     * on each call, tied to the view lifecycle, so it must run while the view exists.
     */
    private void requestAddressAction(String addressId, String action) {
        String userId = AppConstants.shopperId;
        final LiveData<ApiResponse> data = viewModel.loadPublisherCovers(userId,addressId,"",action);
        data.observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(@Nullable ApiResponse apiResponse) {
                try {
                    // The server message is rendered as HTML in a modal alert. This differs from
                    // saveAddress, which uses a toast.
                    new AlertDialog.Builder(getContext())
                            .setTitle("Alert Message!!")
                            .setMessage(Html.fromHtml(apiResponse.getMessage()))
                            .setPositiveButton(android.R.string.ok, null)
                            .show();

                    // The reload starts straight away; it does not wait for the alert to be
                    // dismissed.
                    loadAddresses();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
    }

    /**
     * Swaps in a fresh list and adapter on each call. Progress gives way to the content on every
     * answer, an empty one too.
     */
    private void showAddresses(JSONArray arrAddresses) {
        try {
            addresses = new ArrayList<>();

            progressContainer.setVisibility(View.GONE);
            contentContainer.setVisibility(View.VISIBLE);
            // A null array, from a failed status or a missing addressList key, leaves the new list
            // empty, so the RecyclerView shows no rows while the content layout stays visible.
            if (arrAddresses != null && arrAddresses.length() > 0) {
                for (int i = 0; i < arrAddresses.length(); i++) {
                    JSONObject jsonAdr = arrAddresses.getJSONObject(i);
                    addresses.add(jsonAdr);
                }

            }
            // Runs on every answer, an empty one included, so rows from an earlier load are
            // dropped.
            setupRecyclerView();
        } catch (Exception e) {
        }
    }
    private void setupAddButton() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Id "0" with type "S" opens the form for a new address. editAddress passes a
                // stored sa_id and sa_type instead.
                openAddAddress("0","S");
            }
        });
    }


    private void loadAddresses() {
        String userId = AppConstants.shopperId;
        final LiveData<ApiResponse> data = viewModel.loadPublisherList(userId,"");
        data.observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(@Nullable ApiResponse apiResponse) {
                try {

                    JSONArray jsonCreditCards = null;

                    // addressList is read only when the status is "0". Any other status still
                    // reaches showAddresses with null and hides the progress.
                    if(apiResponse.getStatus().equals("0")) {
                        if(!CheckoutUtils.isMissingArray(apiResponse.getData(),"addressList")) {
                            jsonCreditCards = apiResponse.getData().getJSONArray("addressList");
                        }
                    }

                    showAddresses(jsonCreditCards);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });
    }

    /**
     * Used for set-default ("df"). It reports the server message as a bottom toast, then reloads
     * the list.
     */
    private void saveAddress(String addressId, String addressType, String action) {
        String userId = AppConstants.shopperId;
        final LiveData<ApiResponse> data = viewModel.loadPublisherCovers(userId,addressId,addressType,action);
        data.observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(@Nullable ApiResponse apiResponse) {
                try {
                    Toast toast = ToastUtils.makeBottomToast(getContext(),apiResponse.getMessage());
                    toast.show();
                    loadAddresses();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
    }



    private void setupRecyclerView() {
        ViewUtils.setNestedScrolling(addressList, false);
        layoutManager = new LinearLayoutManager(getContext());
        // A new adapter, with this fragment as the target of its callbacks, is built from the
        // current list on every call.
        adapter = new AddressBookAdapter(addresses,getContext(),this);
        addressList.setAdapter(adapter);
        addressList.setLayoutManager(layoutManager);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // If the fragment is hosted by another activity, the cast throws. The exception is
            // swallowed, so onPageCreated is skipped.
            MainActivity activity = (MainActivity) getActivity();
            activity.onPageCreated();
        } catch (Exception ex) {
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_my_address_book, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(PublisherViewModel.class);
        contentContainer = (LinearLayout) view.findViewById(R.id.llMyAddressBookContainer);
        addressList = (RecyclerView) view.findViewById(R.id.rvMyAddressBookContainer);
        progressContainer = (LinearLayout) view.findViewById(R.id.llProgressBarContainer);
        // Progress shows alone until the first answer; showAddresses reverses both settings.
        progressContainer.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
        addButton = (Button)view.findViewById(R.id.btnAddAddress);
        addressList.setNestedScrollingEnabled(false);
        setupAddButton();
        loadAddresses();
    }

    /**
     * Reads sa_id and sa_type from the record. If either key is missing, the exception is caught
     * and no request is sent.
     */
    public void setDefaultAddress(JSONObject address) {
        try {

            saveAddress(address.getString("sa_id"),address.getString("sa_type"),"df");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void deleteAddress(JSONObject address) {
        try {

            // requestAddressAction reports the reply in an alert dialog and then reloads.
            requestAddressAction(address.getString("sa_id"),"dl");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {

    }

    public void editAddress(JSONObject address) {
        try {
            openAddAddress(address.getString("sa_id"),address.getString("sa_type"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void openAddAddress(String addressId, String addressType) {
        // Shown through the parent fragment manager. The dialog gets this fragment, the address id
        // and the type.
        AddressFormFragment nameDialog = new AddressFormFragment(this,addressId,addressType);
        nameDialog.show(getParentFragmentManager(), "Add new Address");
    }

    public void confirmDeleteAddress(JSONObject address) {
        // This only shows the prompt with this fragment and the record; no request is sent from
        // here.
        DeleteConfirmDialog nameDialog = new DeleteConfirmDialog(this,address);
        nameDialog.show(getParentFragmentManager(), "DeletePrompt");
    }

    /**
     * The status argument is ignored, so any change triggers a full reload.
     */
    public void onAddressChanged(String status) {
        loadAddresses();
    }
}
