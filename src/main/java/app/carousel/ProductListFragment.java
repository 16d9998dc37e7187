/*
 * Splits a JSON array of products into pairs and shows each pair as one page of a swipeable pager
 * with tabs. newInstance stores the array as a string argument. Once the view exists,
 * onViewCreated calls getFragments, which parses that argument and builds one ProductPairFragment
 * per pair. It hands that list to a ProductPagerAdapter backed by the child fragment manager.
 * getFragments consumes the argument, so only its first call yields pages; the other lifecycle
 * overrides only call through and log.
 */
package app.carousel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.example.midtowncomics.MidtownComicsApp.Utils.CustomViewPager;
import com.google.android.material.tabs.TabLayout;
import com.midtowncomics.R;

import app.adapters.ProductPagerAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListFragment extends Fragment {

    private CustomViewPager pager;
    private ProductPagerAdapter adapter;
    JSONArray productArray=null;

    /**
     * The array is stored via toString and parsed back in getFragments, so items must not be null;
     * an empty array gives a pager with no pages.
     */
    public static ProductListFragment newInstance(JSONArray items) {
        Bundle arguments=new Bundle();
        ProductListFragment fragment =new ProductListFragment();
        arguments.putString("productItems",items.toString());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout= inflater.inflate(R.layout.carousel_product_list, container, false);
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("Lantern Press:ProductList --> onDestroy:");
        if(isStateSaved()) {
            System.out.println("Lantern Press:ProductList --> onDestroy --> isStateSaved:");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        System.out.println("ContentValues:::::::::: ProductList --> onSaveInstanceState:");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);

        pager = view.findViewById(R.id.product_viewPager);
        // The child fragment manager is used because the pair pages belong to this fragment's
        // pager, not to the host activity.
        adapter = new ProductPagerAdapter(getChildFragmentManager(),getFragments());

        pager.setAdapter(adapter);

        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        // Passing false turns off auto-refresh, so the tabs are built from the adapter once here
        // and are not rebuilt if its data changes later.
        tabLayout.setupWithViewPager(pager, false);

    }

    // Even-indexed items go to the left column, odd-indexed to the right; each page shows one pair.
    public List<Fragment> getFragments() {
        List<Fragment> fragList = new ArrayList<>();
        try {
            LinkedList<JSONObject> leftList = new LinkedList<>();
            LinkedList<JSONObject> rightList = new LinkedList<>();
            JSONArray items = null;
            Bundle bundle=getArguments();
            if(bundle!=null) {
                try {
                    if(bundle.getString("productItems")!=null) {
                        items = new JSONArray(bundle.getString("productItems"));
                        // Removing the key means any later call, for example after the view is
                        // recreated, finds no items and returns an empty list.
                        bundle.remove("productItems");
                    }
                }
                catch (Exception parseEx) {
                    System.out.println("Lantern Press:ProductList --> getFragments --> Exception:"+parseEx.getMessage());
                }

            }
            // A missing argument or a parse failure yields an empty list rather than an exception.
            if(items==null) return fragList;
            for(int i=0; i<items.length(); i++) {
                if(i%2 !=0) {
                    rightList.add(items.getJSONObject(i));
                }
                else
                    leftList.add(items.getJSONObject(i));
            }

            // poll returns null once a list is empty. With 5 items the lists are left [0,2,4] and
            // right [1,3], giving pages (0,1), (2,3) and (4, null), so only the right side can be
            // null.
            while(!leftList.isEmpty() || !rightList.isEmpty()) {
                JSONObject leftJSON= null;
                JSONObject rightJSON= null;
                try{
                    leftJSON=leftList.poll();
                }
                catch (Exception lex) {
                    System.out.println("Lantern Press: ProductList->List->LeftLinkList="+lex.getMessage());
                }
                try {
                    rightJSON=rightList.poll();
                }
                catch (Exception rex) {
                    System.out.println("Lantern Press: ProductList->List->rightLinkList="+rex.getMessage());
                }
                fragList.add(ProductPairFragment.newInstance(leftJSON,rightJSON));
            }
        }
        catch (Exception ex) {
            System.out.println("Lantern Press: ProductList->List="+ex.getMessage());
        }
        return fragList;
    }

}
