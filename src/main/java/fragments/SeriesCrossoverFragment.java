/*
 * Fills a horizontal strip with tappable crossover images built from a JSON array. newInstance
 * stores the array as a string argument, onViewCreated parses it into items, and
 * populateCrossOvers creates one ImageView per item. Each view is tagged with its item, and the
 * tag alone drives the click. url_type "s" opens a search page and "l" opens a landing page.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.midtowncomics.R;
import com.squareup.picasso.Picasso;

import app.home.LandingPageFragment;
import app.home.SearchFragment;
import app.navigation.FrameSwitcher;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeriesCrossoverFragment extends androidx.fragment.app.Fragment {

    LinearLayout container;
    JSONArray items = null;
    /**
     * The items array must be non-null because it is stored through toString().
     */
    public static SeriesCrossoverFragment newInstance(JSONArray items){
        Bundle args = new Bundle();
        SeriesCrossoverFragment fragment = new SeriesCrossoverFragment();
        args.putString("items", items.toString());
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_series_crossover,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        container = (LinearLayout)view.findViewById(R.id.llSeriesCrossOvers);
        // A null or blank argument leaves items null, and populateCrossOvers then adds nothing.
        try {
            if (getArguments().getString("items")!=null && !getArguments().getString("items").trim().isEmpty()) {
                items = new JSONArray(getArguments().getString("items"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        populateCrossOvers();
    }

    /**
     * Views are added in array order. An exception partway through, such as an item without
     * img_url, stops the loop, but the images already added stay in the container.
     */
    private void populateCrossOvers() {
        try {
            if (items != null && items.length() > 0) {
                for (int i = 0; i < items.length(); i++) {
                    String url = items.getJSONObject(i).getString("img_url");
                    ImageView imageView = new ImageView(getActivity());
                    // Padding and size are given in raw pixels, 150 by 200 per image, not scaled
                    // by screen density.
                    imageView.setPadding(10,5,5,5);
                    imageView.setTag(items.getJSONObject(i));
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(150,200));
                    Picasso.get().load(url).into(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try{
                                // The handler reads the item from the tapped view's tag rather
                                // than from items, so each view carries its own item.
                                JSONObject tag = (JSONObject) v.getTag();
                                String urlType = tag.getString("url_type").trim();
                                // For "l", only the trimmed pageName of search_object is passed
                                // on. Any other url_type does nothing.
                                if (urlType.toLowerCase().equals("s")) {
                                    Fragment fragment = SearchFragment.newInstance(tag.getJSONObject("search_object"));
                                    FrameSwitcher frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                                    frameSwitcher.switchFrame(fragment,"SearchPage");
                                } else if (urlType.toLowerCase().equals("l")) {
                                    Fragment fragment = LandingPageFragment.newInstance(tag.getJSONObject("search_object").getString("pageName").trim());
                                    FrameSwitcher frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                                    frameSwitcher.switchFrame(fragment,"LandingPage");
                                }
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    });
                    this.container.addView(imageView);
                }
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
