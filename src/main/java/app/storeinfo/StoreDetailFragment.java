/*
 * Shows one store's details, fetched through ProcessViewModel by store id. onViewCreated binds the
 * views, shows the progress container, hides the details container and calls loadStore. loadStore
 * observes the view model's data for the id. Each response swaps progress for details, extracts
 * "storeDetail" when the code is "0" or shows an alert otherwise, and passes the result to
 * showStore. showStore fills the text views, appends hour rows and sizes the carousel from
 * imagesArray, which the image listener later reads by position.
 */
package app.storeinfo;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.midtowncomics.R;
import com.synnapps.carouselview.CarouselView;

import org.json.JSONArray;
import org.json.JSONObject;

import viewmodel.ProcessViewModel;

public class StoreDetailFragment extends Fragment{
    String storeId;
    TextView nameView, addressView, directionsView, descView, establishedView;
    LinearLayout hoursContainer, detailContainer, descContainer, progressContainer;
    CarouselView pictureCarousel;
    JSONArray imagesArray;
    ProcessViewModel storeViewModel;

    /**
     * Keeps the id that loadStore passes to getStoreDetail.
     */
    public StoreDetailFragment(String strStoreId){
       this.storeId=strStoreId;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.page_store_detail, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        // The provider is scoped to this fragment, so repeated lookups while it lives return the
        // same ProcessViewModel.
        storeViewModel = ViewModelProviders.of(this).get(ProcessViewModel.class);
        nameView = view.findViewById(R.id.tvStoreName);
        addressView = view.findViewById(R.id.tvStoreAddress);
        directionsView = view.findViewById(R.id.tvStoreDirections);
        hoursContainer = view.findViewById(R.id.llStoreHours);
        establishedView = view.findViewById(R.id.tvEstablished);
        descView = view.findViewById(R.id.tvDesc);
        descContainer = view.findViewById(R.id.llStoreDesc);
        pictureCarousel = view.findViewById(R.id.cvStorePictures);
        detailContainer = view.findViewById(R.id.llStoreDetailContainer);
        progressContainer = view.findViewById(R.id.llProgressBarContainer);
        // The loading state holds until the first response arrives in the observer.
        progressContainer.setVisibility(View.VISIBLE);
        detailContainer.setVisibility(View.GONE);
        loadStore();
    }

    private void loadStore(){
        // The observer is bound to the lifecycle owner returned by getViewLifecycleOwner(), and it runs again on
        // every new response.
        storeViewModel.getStoreDetail(storeId).observe(this.getViewLifecycleOwner(), new Observer<app.api.ApiResponse>() {
            @Override
            public void onChanged(app.api.ApiResponse response) {
                // Any exception while handling a response is printed and swallowed, so a bad
                // payload never reaches the caller.
                try {
                    // The visibility swap runs before the code is checked, so an error response
                    // also shows the details container, left unfilled.
                    progressContainer.setVisibility(View.GONE);
                    detailContainer.setVisibility(View.VISIBLE);
                    JSONObject storeDetail = null;
                    // Only the string "0" counts as success; any other code shows the server
                    // message in an alert.
                    if (response.getCode().equals("0")) {
                        JSONObject obj = response.getData();
                        // When the key is missing, storeDetail stays null and showStore does
                        // nothing.
                        if (!app.checkout2.CheckoutUtils.isMissing(obj, "storeDetail")) {
                            storeDetail = obj.getJSONObject("storeDetail");
                        }
                    } else {
                        app.alerts.AlertHelper.create(getContext(), response.getMessage()).show();
                    }

                    // This runs for both outcomes, and showStore ignores a null detail.
                    showStore(storeDetail);
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }
    private void showStore(JSONObject storeDetail){
        if(storeDetail!=null) {
            try {
                // getString throws when a key is absent; the catch below then stops the fill, so
                // views after the failing step keep their earlier content.
                String name = storeDetail.getString("store_name").trim();
                String address = storeDetail.getString("store_address").trim();
                String directions = storeDetail.getString("store_root").trim();
                JSONArray storeHours = storeDetail.getJSONArray("store_hours");
                String established = storeDetail.getString("store_open_from");
                // Markup is stripped here, so the emptiness test below sees only visible text.
                String desc = Html.fromHtml(storeDetail.getString("store_desc")+"").toString().trim();
                // Kept in a field because imageListener reads it later by position.
                imagesArray = storeDetail.getJSONArray("store_images");
                nameView.setText(name);
                addressView.setText(Html.fromHtml(address));
                directionsView.setText(Html.fromHtml(directions));
                establishedView.setText(Html.fromHtml(established));
                // An empty description hides its whole container rather than showing a blank row.
                if (!desc.trim().isEmpty()) {
                    descView.setText(Html.fromHtml(desc));
                    descContainer.setVisibility(View.VISIBLE);
                } else {
                    descContainer.setVisibility(View.GONE);
                }
                // Each store_hours entry adds one TextView showing its "val" field, appended to
                // whatever hoursContainer already holds.
                for (int i = 0; i < storeHours.length(); i++) {
                    JSONObject jObj = storeHours.getJSONObject(i);
                    TextView tx = new TextView(getContext());
                    tx.setText(jObj.getString("val"));
                    hoursContainer.addView(tx);
                }
                pictureCarousel.setImageListener(imageListener);
                // The page count equals the number of images, so every position handed to
                // imageListener is a valid index into imagesArray.
                pictureCarousel.setPageCount(imagesArray.length());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
      }
    }

    /**
     * Loads the picture for a position from its "img_url" with a new ImageLoader per call; on
     * failure the trace is printed and the ImageView is left unchanged.
     */
    com.synnapps.carouselview.ImageListener imageListener = new com.synnapps.carouselview.ImageListener() {
            @Override
            public void setImageForPosition(int position, ImageView imageView) {
                try {
                    JSONObject image = imagesArray.getJSONObject(position);
                    app.ui.ImageLoader loader = new  app.ui.ImageLoader();
                    loader.loadUrl(image.getString("img_url"), imageView);
                }catch(Exception ex){ex.printStackTrace();}
            }
        };
}
