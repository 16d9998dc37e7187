/*
 * Lists the store locations and opens a StoreDetailsFragment for the one tapped. onCreate tells
 * the hosting MainActivity that a page opened. onViewCreated wires three links, each building the
 * matching stores info object and switching frames with a tag that names the store. The
 * constructor registers the fragment with the EventBus as a BackPressListener, and its onRefresh
 * does nothing.
 */
package app.storeinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import app.events.BackPressListener;
import app.navigation.FrameSwitcher;

public class StoreLocationsFragment extends Fragment implements BackPressListener{
    public StoreLocationsFragment(){
        super();
        app.events.EventBus.register(this);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The cast throws if the host is not a MainActivity, and getActivity may be null; the
        // empty catch ignores both, so creation continues.
        try {
            MainActivity sv = (MainActivity) this.getActivity();
            sv.onPageOpened();
        }catch(Exception ex){}
        System.out.println("Sample Shop:InfoStores --> onCreate:");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.page_info_stores, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        // One variable is reused for all three links, because each listener is attached before the
        // variable is reassigned.
        TextView lnk_store = view.findViewById(R.id.timesSquare_link);
        lnk_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click makes a new FrameSwitcher over the fragment manager; the three
                // handlers differ only in the info class and the tag.
                FrameSwitcher fs = new FrameSwitcher(getFragmentManager());
                stores.TimesSquareStoreInfo info = new stores.TimesSquareStoreInfo();

                // newInstance runs on a throwaway fragment, which its constructor also registers,
                // and the returned fragment carries the info.
                fs.switchFrame(new StoreDetailsFragment().newInstance(info), "timesSquare");
            }
        });

        lnk_store = view.findViewById(R.id.downtown_link);
        lnk_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameSwitcher fs = new FrameSwitcher(getFragmentManager());
                stores.DowntownStoreInfo info = new stores.DowntownStoreInfo();

                fs.switchFrame(new StoreDetailsFragment().newInstance(info), "downtown");
            }
        });

        lnk_store = view.findViewById(R.id.grandCentral_link);
        lnk_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameSwitcher fs = new FrameSwitcher(getFragmentManager());
                stores.GrandCentralStoreInfo info = new stores.GrandCentralStoreInfo();

                fs.switchFrame(new StoreDetailsFragment().newInstance(info), "grandCentral");
            }
        });
    }
}
