/*
 * Lists gift cards as rows showing number, balance and design name taken straight from each JSON
 * record; each holder's bind copies the three strings into its text views, and no click handling
 * is attached.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.midtowncomics.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class GiftCardAdapter extends RecyclerView.Adapter<GiftCardAdapter.GiftCardViewHolder> {
    private ArrayList<JSONObject> items;
    private Fragment fragment;

    public GiftCardAdapter(ArrayList<JSONObject> items, Context context, Fragment fragment)
    {
        this.items = items;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() { return this.items.size(); }

    @Override
    public void onBindViewHolder(GiftCardViewHolder giftCardViewHolder, int i) {
        JSONObject item = this.items.get(i);
        giftCardViewHolder.bind(item);
    }

    @Override
    public GiftCardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.page_manage_gift_cards_single, viewGroup, false);

        return new GiftCardViewHolder(view);
    }

    /**
     * Holds the three text views found once per inflated row; the holder is reused for other
     * positions.
     */
    public class GiftCardViewHolder extends RecyclerView.ViewHolder {
        TextView cardNumberView;
        TextView cardBalanceView;
        TextView cardMemoView;

        public GiftCardViewHolder(View itemView) {
            super(itemView);

            this.cardNumberView = itemView.findViewById(R.id.tvCardNO);
            this.cardBalanceView = itemView.findViewById(R.id.tvCardBalance);
            this.cardMemoView = itemView.findViewById(R.id.tvCardMemo);
        }

        /**
         * All three values are read before any text is set, so a record missing one of the keys
         * leaves a recycled row showing the previous card's text, and the exception is only
         * printed.
         */
        public void bind(JSONObject music) {
            try {
                String id = music.getString("gc_id").trim();
                String cardNumber = music.getString("gc_num").trim();
                // Balance and design name are shown as the trimmed raw strings from the record,
                // with no number formatting.
                String balance = music.getString("gc_bal").trim();
                String memo = music.getString("gc_design_name").trim();

                this.cardNumberView.setText(cardNumber);
                this.cardBalanceView.setText(balance);
                this.cardMemoView.setText(memo);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
}
