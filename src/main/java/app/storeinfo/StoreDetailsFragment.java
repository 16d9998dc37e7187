/*
 * Displays a store's details from a stores.StoreInfo supplied at construction, without any network
 * call. onViewCreated reads the name, address, directions, hours, image resource ids and
 * established text from the info. It fills the text views, adds one padded TextView per hours
 * entry and sizes the carousel by the image id list. imageListener then sets each id as a drawable
 * by position. Both constructors register the instance with the EventBus as a BackPressListener.
 */
package app.storeinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midtowncomics.R;
import com.synnapps.carouselview.CarouselView;

import java.util.ArrayList;

public class StoreDetailsFragment extends Fragment implements app.events.BackPressListener{
    public StoreDetailsFragment(){
        app.events.EventBus.register(this);
    }
    public StoreDetailsFragment(stores.StoreInfo info){
            super();
        this.storeInfo = info;
        app.events.EventBus.register(this);
    }
    /**
     * Stays null after the no-argument constructor, so the text fields keep their empty-string
     * defaults.
     */
    stores.StoreInfo storeInfo = null;
    @Override
    public void onRefresh() {

    }

    @Override
    public void onAttach(Context activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        View view=layoutInflater.inflate(R.layout.fragment_info_store_details, parent, false);
        return view;
    }
    /**
     * Filled from storeInfo in onViewCreated; imageListener indexes it by carousel position.
     */
    ArrayList<Integer> imageIds;
    CarouselView carousel;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tx_store = view.findViewById(R.id.storeName);
        TextView tx_address = view.findViewById(R.id.address);
        TextView tx_directions = view.findViewById(R.id.directions);
        ViewGroup pa_hours = view.findViewById(R.id.hours);
        carousel = view.findViewById(R.id.storePictures);
        TextView tx_established = view.findViewById(R.id.established);
        String strStore = "", strEstablished="",strDirections="", strAddress="";
        ArrayList<String> hours = null;
        // A failing accessor is caught, so values read before it are kept and later ones keep
        // their defaults.
        try{
            if(storeInfo!=null){
                strStore = storeInfo.getName();
                strAddress = storeInfo.getAddress();
                strDirections = storeInfo.getDirections();
                hours = storeInfo.getHours();
                imageIds = storeInfo.getImageIds();
                strEstablished = storeInfo.getEstablished();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        tx_store.setText(strStore);
        tx_address.setText(strAddress);
        tx_directions.setText(strDirections);
        for (String s:hours){
            TextView tx= new TextView(getContext());
            tx.setText(s);
            // Five pixels above and below separate the hour rows.
            tx.setPadding(0,5,0,5);
            pa_hours.addView(tx);
        }
        carousel.setImageListener(imageListener);
        carousel.addOnPageChangeListener(pageListener);
        carousel.setPageCount(imageIds.size());
        tx_established.setText(strEstablished);
    }
    /**
     * Builds and returns a separate fragment holding info, so the instance this is called on is
     * not returned.
     */
    public StoreDetailsFragment newInstance(stores.StoreInfo info){
        StoreDetailsFragment fragment = new StoreDetailsFragment(info);
        return fragment;
    }

    com.synnapps.carouselview.ImageListener imageListener = new com.synnapps.carouselview.ImageListener() {
        @Override
        public void setImageForPosition(int position, ImageView imageView) {
            // Each position maps directly to a drawable resource id from storeInfo.
            imageView.setImageResource(imageIds.get(position));
        }
    };

    /**
     * Registered on the carousel in onViewCreated; all three callbacks are empty.
     */
    androidx.viewpager.widget.ViewPager.OnPageChangeListener pageListener = new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int i) {

        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {

        }

        @Override
        public void onPageSelected(int i) {

        }
    };

}
