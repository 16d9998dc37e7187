/*
 * Lists a product's alternate covers in a RecyclerView, each with a title, list price, price and
 * discount label, and opens the tapped cover through the hosting fragment. bind fills the texts
 * from the row's JSONObject and lets setPrices decide whether the price and discount lines show.
 * It then stores the object as the container's tag. A tap anywhere on the row's container parses
 * that tag into a new JSONObject and passes it to openProduct when the fragment is a
 * ProductDetailFragment.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.midtowncomics.R;

import java.util.ArrayList;

import org.json.JSONObject;

import app.home.ProductDetailFragment;
import app.ui.PriceFormatter;

public class IpdMultipleCoverAdapter extends RecyclerView.Adapter<IpdMultipleCoverAdapter.MultipleCoverViewHolder> {
    private ArrayList<JSONObject> items;
    private Context context;
    private Fragment fragment;
    String selectedValue;

    public IpdMultipleCoverAdapter(ArrayList<JSONObject> items, Context context, Fragment fragment, String selectedValue) {
        this.items = items;
        this.context = context;
        this.fragment = fragment;
        this.selectedValue = selectedValue;
    }

    @Override
    public MultipleCoverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.page_ipd_multiple_cover, parent, false);
        return new MultipleCoverViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MultipleCoverViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MultipleCoverViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView listPriceText;
        TextView priceText;
        TextView discountText;
        LinearLayout containerLayout;

        public MultipleCoverViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvMultipleCoverName);
            listPriceText = itemView.findViewById(R.id.tvMultipleCoverLPrice);
            priceText = itemView.findViewById(R.id.tvMultipleCoverPrice);
            discountText = itemView.findViewById(R.id.tvDiscount);
            containerLayout = itemView.findViewById(R.id.llMultipleCoverContainer);
        }

        public void bind(JSONObject product) {
            try {
                // The key pr_ttle is read as spelled. A missing key throws before any view
                // changes.
                String name = product.getString("pr_ttle").trim();
                String price = product.getString("pr_price").trim();
                String listPrice = product.getString("pr_lprice").trim();

                nameText.setText(name);
                // Unlike in the grade rows, this parse has no try of its own. A price that is not
                // numeric jumps to the catch before setTag, so this bind leaves the container's
                // tag as it was.
                setPrices(Double.valueOf(price), Double.valueOf(listPrice));
                containerLayout.setTag(product);
            } catch (Exception e) {
                e.printStackTrace();
            }

            setClickListener();
        }

        private void setClickListener() {
            try {
                // The whole container responds to taps, not only the title.
                containerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // A copy parsed from the tag's JSON text. A container with no tag
                            // makes toString throw; the exception is caught and printed.
                            JSONObject product = new JSONObject(view.getTag().toString());

                            onCoverSelected(product);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void onCoverSelected(JSONObject product) {
            if (fragment instanceof ProductDetailFragment) {
                ((ProductDetailFragment) fragment).openProduct(product);
            }
        }

        void setPrices(double price, double listPrice) {
            // The prices are compared exactly as doubles. Price 2.99 with list price 3.99 shows
            // the price line and the discount. Equal prices hide both lines, so only the list
            // price remains. Visibility is set in both branches, so a recycled row never keeps the
            // other state.
            if (price != listPrice) {
                priceText.setVisibility(View.VISIBLE);
                discountText.setVisibility(View.VISIBLE);
                priceText.setText(PriceFormatter.formatUsPrice(price));
                PriceFormatter.strikeThrough(priceText);
                discountText.setText(PriceFormatter.formatDiscountLabel(price, listPrice));
            } else {
                priceText.setVisibility(View.GONE);
                discountText.setVisibility(View.GONE);
            }

            // Written in both cases, so once the prices parse, the list price line always has a
            // value.
            listPriceText.setText(PriceFormatter.formatUsPrice(listPrice));
        }
    }
}
