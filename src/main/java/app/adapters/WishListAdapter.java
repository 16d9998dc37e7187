/*
 * Builds wish-list rows from JSON product records: each row shows title, image, prices, a
 * pull-list banner with its buttons, and either an add-to-cart button or a quantity spinner.
 * onBindViewHolder passes the record for a position to the holder's bind, which fills the views,
 * resets and then sets the visibility of optional controls, puts the record in the tag of each
 * actionable view, fills the spinner when stock allows and finally attaches fresh listeners.
 * Listeners turn the tag into a separate JSONObject before adding fields, so user actions do not
 * change the adapter's records. The context field is needed to build the spinner's ArrayAdapter.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.midtowncomics.R;

import app.account.WishListFragment;
import app.model.SpinnerItem;
import app.ui.ImageLoader;
import app.ui.PriceFormatter;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Shows wish-list products with cart and pull-list controls. Every action goes to
 * WishListFragment.handleAction with the row's record and a string naming the control.
 */
public class WishListAdapter extends RecyclerView.Adapter<WishListAdapter.WishListViewHolder> {
    /**
     * Records are read by position on each bind; nothing in this adapter writes to them.
     */
    private ArrayList<JSONObject> items;
    private Context context;
    /**
     * Actions reach the fragment only when it is a WishListFragment; with any other host the
     * controls do nothing.
     */
    private Fragment fragment;
    int selectedPosition = 0;

    public WishListAdapter(ArrayList<JSONObject> items, Context context, Fragment fragment)
    {
        this.items = items;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() { return items.size(); }

    @Override
    public void onBindViewHolder(WishListViewHolder wishListViewHolder, int i) {
        JSONObject item = items.get(i);
        wishListViewHolder.bind(item);
    }

    @Override
    public WishListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.page_my_wish_list_single, viewGroup, false);

        return new WishListViewHolder(view);
    }

    /**
     * One holder per inflated row, reused across positions; bind has to set each view's state
     * because a recycled holder still shows the last product it held.
     */
    public class WishListViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView imageView;
        Button addToCartButton;
        Button addToPullListButton;
        Button addedToPullListButton;
        TextView listPriceView;
        TextView priceView;
        TextView discountView;
        ImageView banner;
        Spinner quantitySpinner;
        Button removeButton;
        Boolean suppressSpinnerEvent = false;

        public WishListViewHolder(View itemView) {
            super(itemView);

            this.titleView = itemView.findViewById(R.id.tvProductTitle);
            this.imageView = itemView.findViewById(R.id.ivProductImage);
            this.addToCartButton = itemView.findViewById(R.id.btnAddToCart);
            this.addToPullListButton = itemView.findViewById(R.id.btnAddToPullList);
            this.addedToPullListButton = itemView.findViewById(R.id.btnAddedToPullList);
            this.listPriceView = itemView.findViewById(R.id.tvProductLPrice);
            this.priceView = itemView.findViewById(R.id.tvProductPrice);
            this.discountView = itemView.findViewById(R.id.tvDiscount);
            this.banner = itemView.findViewById(R.id.plBanner);
            this.quantitySpinner = itemView.findViewById(R.id.spinnerAddedToCart);
            this.removeButton = itemView.findViewById(R.id.btnRemove);
        }

        /**
         * Attaches new listener objects on each bind, replacing the old ones. Bind calls it last,
         * after the tags and the spinner selection are set.
         */
        private void setClickListeners() {
            try {
                this.addToCartButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            String tagString = view.getTag().toString();
                            JSONObject tag = new JSONObject(tagString);
                            // Adding from the button requests quantity 1, written into the copy
                            // only.
                            tag.put("sc_qty", "1");

                            if (fragment instanceof WishListFragment) {
                                ((WishListFragment) fragment).handleAction(tag, "btnAddToCart");
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                this.addToPullListButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            String tagString = view.getTag().toString();
                            JSONObject tag = new JSONObject(tagString);

                            if (fragment instanceof WishListFragment) {
                                ((WishListFragment) fragment).handleAction(tag, "btnAddToPullList");
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                this.addedToPullListButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            String tagString = view.getTag().toString();
                            JSONObject tag = new JSONObject(tagString);

                            if (fragment instanceof WishListFragment) {
                                ((WishListFragment) fragment).handleAction(tag, "btnAddedToPullList");
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                // A new listener with its flag unset is created on each bind, so the flag resets
                // per bind and the first callback after binding, which can come from the selection
                // made in selectQuantity rather than from the user, is dropped.
                this.quantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    // the first selection callback after attaching the listener is ignored
                    boolean initialSelectionDone = false;

                    public void onNothingSelected(AdapterView<?> parentView) {

                    }

                    public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
                        try {
                            if(this.initialSelectionDone) {
                                String tagString = parentView.getTag().toString();
                                JSONObject tag = new JSONObject(tagString);
                                // sc_qty in the copy is overwritten with the chosen entry's value,
                                // so choosing "-Remove-" sends "0" and choosing "4 in Cart" sends
                                // "4".
                                tag.put("sc_qty", ((SpinnerItem) quantitySpinner.getSelectedItem()).getValue());

                                if (fragment instanceof WishListFragment) {
                                    ((WishListFragment) fragment).handleAction(tag, "spinnerAddedToCart");
                                }
                            }
                            else
                            {
                                this.initialSelectionDone = true;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                this.removeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            String tagString = view.getTag().toString();
                            JSONObject tag = new JSONObject(tagString);

                            if (fragment instanceof WishListFragment) {
                                ((WishListFragment) fragment).handleAction(tag, "btnRemove");
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                // Title and image both carry the record as tag but report different control names,
                // "ipd" and "imgModel", so the fragment can tell them apart.
                this.titleView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            String tagString = view.getTag().toString();
                            JSONObject tag = new JSONObject(tagString);

                            if (fragment instanceof WishListFragment) {
                                ((WishListFragment) fragment).handleAction(tag, "ipd");
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                this.imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            String tagString = view.getTag().toString();
                            JSONObject tag = new JSONObject(tagString);

                            if (fragment instanceof WishListFragment) {
                                ((WishListFragment) fragment).handleAction(tag, "imgModel");
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Builds 26 entries: value "0" labelled "-Remove-" at index 0, then values "1" to "25"
         * labelled "1 in Cart" to "25 in Cart", so each entry's index equals its quantity. A new
         * ArrayAdapter is created on each call, using the outer adapter's context.
         */
        private void populateQuantitySpinner() {
            try {
                ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem> ();
                items.add(new SpinnerItem("0", "-Remove-"));

                for (int i = 1; i < 26; i++) {
                    items.add(new SpinnerItem(String.valueOf(i),  String.valueOf(i) + " in Cart"));
                }

                ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(context, android.R.layout.simple_spinner_item, items);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                quantitySpinner.setAdapter(adapter);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        /**
         * Searches linearly for the entry whose trimmed value equals quantity; with no match the
         * index stays 0, the "-Remove-" entry. For example "3" selects index 3, while "30" or " 3"
         * (quantity itself is not trimmed) selects index 0.
         */
        private void selectQuantity(Spinner spinnerControl, String quantity)
        {
            int selectedIndex = 0;

            for(int i = 0; i < spinnerControl.getCount(); i++)
            {
                SpinnerItem spinnerItem = (SpinnerItem)spinnerControl.getItemAtPosition(i);

                String itemQuantity = spinnerItem.getValue().trim();

                if(itemQuantity.equals(quantity))
                {
                    selectedIndex = i;
                    break;
                }
            }

            this.suppressSpinnerEvent = false;
            spinnerControl.setSelection(selectedIndex);
        }

        /**
         * Every field is read first, and a missing key or a non-numeric price throws before any
         * view changes, leaving a recycled row as it was; listeners are still attached after the
         * catch.
         */
        public void bind(JSONObject music) {
            try {
                String id = music.getString("pr_id");
                String name = music.getString("pr_ttle");
                String masterId = music.getString("pr_parentid");
                String canLoadImage = music.getString("pr_bimg");
                String hideAdultImages = music.getString("hideadultimage");
                // Prices are parsed as doubles after trimming; an empty or non-numeric string
                // throws NumberFormatException, which the catch below prints.
                double listPrice = Double.valueOf(music.getString("pr_lprice").trim());
                double price = Double.valueOf(music.getString("pr_price").trim());
                String numberOfSubscribers = music.getString("su_id");
                String isAlreadySubscribed = music.getString("issubscribe");
                String maximumQuantity = music.getString("pr_qty");
                String selectedQuantity = music.getString("sc_qty");
                String isInCart = music.getString("in_cart");
                String condition = music.getString("condition_name");

                this.titleView.setText(name + " " + condition);
                this.titleView.setTag(music);
                this.imageView.setTag(music);

                // With pr_bimg "1" and hideadultimage "1" the default image is loaded, with
                // pr_bimg "1" and any other hideadultimage the product image is loaded by
                // pr_parentid, and with any other pr_bimg a placeholder is shown.
                ImageLoader imageLoader = new ImageLoader();

                if(canLoadImage.trim().equals("1"))
                {
                    if(hideAdultImages.trim().equals("1"))
                    {
                        imageLoader.loadDefaultImage(this.imageView);
                    }
                    else {
                        // pr_parentid has to parse as a long here; otherwise the exception skips
                        // the rest of bind.
                        imageLoader.loadProductImage(Long.valueOf(masterId), this.imageView);
                    }
                }
                else
                {
                    imageLoader.showPlaceholder(this.imageView);
                }

                // Exact double equality decides the layout: equal prices show only the list price,
                // while any difference also shows the struck-through price view and a label from
                // formatDiscountLabel given price and list price.
                if(listPrice == price) {
                    this.listPriceView.setText(PriceFormatter.formatPrice(Double.valueOf(listPrice)));

                    this.priceView.setVisibility(View.GONE);
                    this.discountView.setVisibility(View.GONE);
                }
                else
                {
                    this.listPriceView.setText(PriceFormatter.formatPrice(Double.valueOf(listPrice)));
                    this.priceView.setText(PriceFormatter.formatUsPrice(Double.valueOf(price)));
                    PriceFormatter.strikeThrough(priceView);
                    this.discountView.setText(PriceFormatter.formatDiscountLabel(Double.valueOf(price), Double.valueOf(listPrice)));
                    this.priceView.setVisibility(View.VISIBLE);
                    this.discountView.setVisibility(View.VISIBLE);
                }

                // su_id is parsed without trimming, so surrounding spaces make it throw. A count
                // above zero shows the banner and one pull-list button, the add button when
                // issubscribe is "0" and the added button for any other value; zero or less hides
                // all three.
                if(Integer.valueOf(numberOfSubscribers) > 0)
                {
                    this.banner.setVisibility(View.VISIBLE);

                    if(isAlreadySubscribed.trim().equals("0"))
                    {
                        this.addedToPullListButton.setVisibility(View.GONE);
                        this.addToPullListButton.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        this.addedToPullListButton.setVisibility(View.VISIBLE);
                        this.addToPullListButton.setVisibility(View.GONE);
                    }
                }
                else
                {
                    this.banner.setVisibility(View.GONE);
                    this.addToPullListButton.setVisibility(View.GONE);
                    this.addedToPullListButton.setVisibility(View.GONE);
                }

                // Tags are set on the actionable views before setClickListeners runs at the end of
                // bind.
                this.addToCartButton.setTag(music);
                this.addToPullListButton.setTag(music);
                this.addedToPullListButton.setTag(music);
                this.removeButton.setTag(music);
                this.quantitySpinner.setTag(music);

                // Both cart controls start hidden so a recycled row does not keep the previous
                // product's choice; with pr_qty 0 or less they stay hidden.
                this.addToCartButton.setVisibility(View.GONE);
                this.quantitySpinner.setVisibility(View.GONE);

                if(Integer.valueOf(maximumQuantity.trim()) > 0)
                {
                    // The spinner is refilled before selectQuantity searches it, since the search
                    // reads the entries this call adds.
                    populateQuantitySpinner();

                    // in_cart above zero shows the spinner set to sc_qty; otherwise the
                    // add-to-cart button appears. For example pr_qty "5" and in_cart "1" with
                    // sc_qty "2" shows the spinner on "2 in Cart".
                    if(Integer.valueOf(isInCart.trim()) > 0)
                    {
                        this.quantitySpinner.setVisibility(View.VISIBLE);
                        selectQuantity(this.quantitySpinner, selectedQuantity);
                    }
                    else
                    {
                        this.addToCartButton.setVisibility(View.VISIBLE);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            setClickListeners();
        }

    }
}
