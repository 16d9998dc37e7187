/*
 * Lists a product's condition grades in a RecyclerView, each with a radio button, its prices and a
 * discount label, and reports the chosen grade to the hosting product detail fragment. bind reads
 * the row's JSONObject, fills the texts through setPrices, stripes rows by position and checks the
 * radio when is_select is "true". A row marked as selected calls selectProduct while it is being
 * bound. A tap on the radio calls selectProduct with a copy parsed from the radio's tag. Both
 * paths go through onConditionSelected, which does nothing unless the fragment is a
 * ProductDetailFragment.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.midtowncomics.R;

import java.util.ArrayList;

import org.json.JSONObject;

import app.home.ProductDetailFragment;
import app.ui.PriceFormatter;

public class IpdGradeAdapter extends RecyclerView.Adapter<IpdGradeAdapter.GradeViewHolder> {
    private ArrayList<JSONObject> items;
    private Context context;
    private Fragment fragment;
    String selectedCondition;

    public IpdGradeAdapter(ArrayList<JSONObject> items, Context context, Fragment fragment, String selectedCondition) {
        this.items = items;
        this.context = context;
        this.fragment = fragment;
        this.selectedCondition = selectedCondition;
    }

    @Override
    public GradeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.page_ipd_grade, parent, false);
        return new GradeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GradeViewHolder holder, int position) {
        // The position is passed so bind can alternate row backgrounds.
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class GradeViewHolder extends RecyclerView.ViewHolder {
        RadioButton conditionRadio;
        TextView priceText;
        TextView listPriceText;
        TextView discountText;
        LinearLayout containerLayout;

        public GradeViewHolder(View itemView) {
            super(itemView);
            conditionRadio = itemView.findViewById(R.id.rbConditionName);
            priceText = itemView.findViewById(R.id.tvConditionPrice);
            listPriceText = itemView.findViewById(R.id.tvConditionListPrice);
            discountText = itemView.findViewById(R.id.tvConditionDiscount);
            containerLayout = itemView.findViewById(R.id.llConditionContainer);
        }

        public void bind(JSONObject product, int position) {
            try {
                // All five keys are read before any view changes. A missing key leaves the holder
                // as the previous bind left it, and the listener is still set after the catch.
                String productId = product.getString("pr_id").trim();
                String conditionName = product.getString("condition_name").trim();
                String price = product.getString("pr_price").trim();
                String listPrice = product.getString("pr_lprice").trim();
                String selected = product.getString("is_select").trim();

                conditionRadio.setText(conditionName);
                // Double.valueOf throws on an empty or non-numeric price. That is caught here so the
                // tag, the stripe and the checked state below are still set.
                try {
                    setPrices(Double.valueOf(price), Double.valueOf(listPrice));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                conditionRadio.setTag(product);

                // Odd positions get grey and even ones white; for example, position 3 gives 3 % 2
                // == 1, so that row is grey. Both branches set a color, so recycled rows are
                // always restriped.
                if (position % 2 == 1) {
                    containerLayout.setBackgroundColor(Color.parseColor("#ececec"));
                } else {
                    containerLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                }

                // Only the exact text "true" counts. Because selectProduct runs here, the fragment
                // is notified every time a preselected row is bound, including when it scrolls
                // back into view.
                if(selected.trim().equals("true")){
                    conditionRadio.setChecked(true);
                    onConditionSelected(product);
                }else{
                    conditionRadio.setChecked(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            setClickListener();
        }

        private void setClickListener() {
            try {
                conditionRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // A copy parsed from the tag's JSON text, so the fragment receives it
                            // and not the object in items.
                            JSONObject product = new JSONObject(view.getTag().toString());

                            onConditionSelected(product);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private void onConditionSelected(JSONObject product) {
            if (fragment instanceof ProductDetailFragment) {
                ((ProductDetailFragment) fragment).selectProduct(product);
            }
        }

        /**
         * The prices are compared exactly as doubles. For "2.99" and "3.99", the values differ, so
         * the price, its strike-through and the discount label are filled in. Equal values put "-"
         * in both the price and the discount. The list price is written in either case.
         */
        void setPrices(double price, double listPrice) {
            if (price != listPrice) {
                priceText.setText(PriceFormatter.formatUsPrice(price));
                PriceFormatter.strikeThrough(priceText);
                discountText.setText(PriceFormatter.formatDiscountLabel(price, listPrice));
            } else {
                priceText.setText("-");
                discountText.setText("-");
            }

            listPriceText.setText(PriceFormatter.formatUsPrice(listPrice));
        }
    }
}
