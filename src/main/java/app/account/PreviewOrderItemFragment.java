/*
 * Renders one order row with the date, the order id prefixed with "P" and the formatted total, and
 * makes the id open that order's detail through the parent list fragment. The constructor stores
 * the order and the parent. onViewCreated finds the three text views, binds the order, then
 * attaches the click listener, in that order, because both steps use the view fields.
 */
package app.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.ui.PriceFormatter;

import com.midtowncomics.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class PreviewOrderItemFragment extends Fragment {
    TextView dateText;
    TextView orderIdText;
    TextView totalText;

    JSONObject orderJson;
    Fragment parentFragment;

    public PreviewOrderItemFragment(JSONObject order, Fragment parentFragment){
        super();
        this.parentFragment = parentFragment;
        this.orderJson = order;
    }

    /**
     * Reads od_stmp as day/month/year and reformats it in the default locale's date style; an
     * od_id of "1234" displays as "P1234". The order object becomes the id view's tag for the
     * click handler. A missing key or a parse failure skips the remaining setText calls and the
     * tag. A later click on that row then finds a null tag, throws inside the handler and is
     * swallowed.
     */
    private void bindOrder(JSONObject order){
        try{
            String od_stmp = order.getString("od_stmp");
            String od_id = order.getString("od_id");
            double ordertotal = Double.valueOf(order.getString("ordertotal"));

            DateFormat dateFormat = DateFormat.getDateInstance();
            DateFormat srcDf = new SimpleDateFormat("dd/MM/yyyy");
            Date date = srcDf.parse(od_stmp.trim());

            dateText.setText(dateFormat.format(date));
            orderIdText.setText("P" + od_id);
            orderIdText.setTag(order);
            totalText.setText(PriceFormatter.formatPrice(ordertotal));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setOrderClickListener(){
        orderIdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // Rebuilds the order from the tag's JSON text, so the detail screen gets a
                    // separate object from the one held by this row.
                    JSONObject order = new JSONObject(view.getTag().toString());

                    // "tvOrderID" is the source string that openOrderDetail checks for; with any
                    // other parent type the click does nothing.
                    if(parentFragment instanceof PreviewOrdersFragment){
                        ((PreviewOrdersFragment)parentFragment).openOrderDetail(order, "tvOrderID");
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_my_previews_orders_single, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dateText = (TextView)view.findViewById(R.id.tvOrderDate);
        orderIdText = (TextView)view.findViewById(R.id.tvOrderID);
        totalText = (TextView)view.findViewById(R.id.tvOrderTotal);

        bindOrder(orderJson);
        setOrderClickListener();

    }
}
