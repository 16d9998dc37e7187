/*
 * Shows up to two products side by side, each in its own child fragment. newInstance stores each
 * non-null item as a JSON string argument. onViewCreated finds the two container views and then
 * calls addItemFragments, which parses the arguments and places a ProductSingleFragment into each
 * container that has an item. The containers must be looked up before addItemFragments runs, since
 * their ids are the transaction targets.
 */
package app.carousel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.midtowncomics.R;

import org.json.JSONObject;

public class ProductPairFragment extends Fragment {

    LinearLayout pairLayout;
    View leftItem;
    View rightItem;

    public static ProductPairFragment newInstance(JSONObject leftItem, JSONObject rightItem) {

        Bundle arguments=new Bundle();

        // A null side adds no key, which addItemFragments treats the same as a blank string: that
        // container stays empty.
        if(leftItem!=null) {
            arguments.putString("productLeft",leftItem.toString());
        }
        if(rightItem !=null) {
            arguments.putString("productRight",rightItem.toString());
        }

        ProductPairFragment fragment =new ProductPairFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout= inflater.inflate(R.layout.carousel_product_pair, container, false);
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("Lantern Press:ProductPair --> onDestroy:");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState!=null) {
            // Clearing after the super call discards every entry in outState, including any the
            // superclass just added, so this fragment restores nothing of its own from it.
            outState.clear();
            System.out.println("ContentValues:::::::::: ProducPair --> onSaveInstanceState --> Bundle:");
        }
        System.out.println("ContentValues:::::::::: ProducPair --> onSaveInstanceState:");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);

        pairLayout =view.findViewById(R.id.pairLayout);
        leftItem = view.findViewById(R.id.product_item_left);
        rightItem = view.findViewById(R.id.product_item_right);
        addItemFragments();

    }

    public void addItemFragments() {
        JSONObject leftJSON=null;
        JSONObject rightJSON=null;
        // A failure while reading the right item still lets the left item be shown.
        try {
            Bundle bundle=getArguments();
            if(bundle!=null) {
                if(bundle.getString("productLeft")!=null) {
                    // Blank strings are skipped because new JSONObject would throw on them and
                    // abort reading the right item as well.
                    if(!bundle.getString("productLeft").trim().isEmpty()) {
                        leftJSON = new JSONObject(bundle.getString("productLeft"));
                        // Each key is removed only after a successful parse, so a later call will
                        // not add that item again, while a failed parse leaves it in place.
                        bundle.remove("productLeft");
                    }
                }
                if(bundle.getString("productRight")!=null) {
                    if(!bundle.getString("productRight").trim().isEmpty()) {
                        rightJSON = new JSONObject(bundle.getString("productRight"));
                        bundle.remove("productRight");
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if(leftJSON!=null) {
                Fragment leftFragment = ProductSingleFragment.newInstance(leftJSON);
                // replace swaps out whatever fragment the container already holds, and commit
                // schedules the change rather than running it at once.
                getChildFragmentManager()
                        .beginTransaction()
                        .replace(leftItem.getId(), leftFragment, String.valueOf(leftFragment.getId()))
                        .commit();
            }
            if(rightJSON!=null) {
                Fragment rightFragment = ProductSingleFragment.newInstance(rightJSON);
                getChildFragmentManager()
                        .beginTransaction()
                        .replace(rightItem.getId(), rightFragment, String.valueOf(rightFragment.getId()))
                        .commit();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
