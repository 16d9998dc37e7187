/*
 * Shows a post-checkout summary of up to four separate orders (regular, MB, AB and pre-order),
 * each in its own card, with a grand total across them. newInstance stores the four order ids in
 * the argument bundle, and onViewCreated reads them back. It hides the card of any id that is not
 * a positive integer and starts a load method for each positive one, which observes a view-model
 * query tied to the view's lifecycle. Each response is split into a summary object and a detail
 * array. A count method sums the item quantities, and the matching show method fills its card,
 * adds that order's total to the shared grandTotal field and rewrites the grand total text, so the
 * text reflects only the orders answered so far.
 */
package checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.midtowncomics.R;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.ApiResponse;
import app.navigation.FrameSwitcher;
import app.ui.PriceFormatter;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.viewmodel.BatchQueryViewModel;
import app.viewmodel.ComicViewModel;
import app.viewmodel.ItemQueryViewModel;
import app.viewmodel.PublisherViewModel;

public class CheckoutSummaryFragment extends Fragment
{
    /**
     * Built in onViewCreated from the hosting activity's support fragment manager.
     */
    private FrameSwitcher prefStore;

    /**
     * Obtained in onViewCreated; loadRegularOrder, loadMbOrder and loadAbOrder query through
     * orderSummaryViewModel, and loadPreOrder goes through orderViewModel.
     */
    PublisherViewModel checkoutViewModel = null;
    ItemQueryViewModel orderViewModel = null;
    BatchQueryViewModel orderSummaryViewModel = null;

    /**
     * Bound to tvGrandTotal in onViewCreated before any load starts, because every show method
     * rewrites it after adding its own order.
     */
    TextView grandTotalText;

    /**
     * Running sum of each answered order's item, shipping, tax and od_shtxt amounts, reset to zero
     * in onViewCreated. For example, a regular order of 20.00 + 3.99 + 1.60 + 0 and an MB order of
     * 10.00 + 0 + 0.80 + 0 give 36.39 once both responses have arrived, in either order.
     */
    double grandTotal = 0;

    /**
     * Each card is set visible or gone in onViewCreated according to whether its order id is
     * positive.
     */
    CardView regularSummaryCard;
    CardView mbSummaryCard;
    CardView abSummaryCard;
    CardView preOrdersSummaryCard;

    /**
     * Fills the AB card with only its item subtotal and quantity, yet adds the order's full total
     * (items, shipping, tax and od_shtxt) to grandTotal. A null summary changes nothing. A missing
     * key, or a value Double.valueOf cannot parse, ends the method in the catch before grandTotal
     * is touched, so the card and the grand total stay as they were.
     */
    private void showAbSummary(JSONObject orderSummary, int qty)
    {
        try
        {
            double item_tot = 0;
            double ship_tot = 0;
            double tax_tot = 0;
            double vat_tot = 0;

            String ship_method = "";

            // The view is looked up when the response arrives rather than when the load starts, so
            // the card fields are resolved against the current view.
            View v = this.getView();

            //region inflate necessary UI controls
            TextView abItemCount = (TextView) v.findViewById(R.id.tvABItemCount);
            TextView abSubTotal = (TextView) v.findViewById(R.id.tvABSubTotal);
            //endregion

            if(orderSummary != null)
            {
                //region Parse from json object
                item_tot = Double.valueOf(orderSummary.getString("od_prtot").trim());
                // Amounts arrive as strings; trim() removes surrounding whitespace first, so "
                // 12.50 " parses to 12.5.
                ship_tot = Double.valueOf(orderSummary.getString("od_shtot").trim());
                tax_tot = Double.valueOf(orderSummary.getString("od_txtot").trim());
                vat_tot = Double.valueOf(orderSummary.getString("od_shtxt").trim());

                ship_method = orderSummary.getString("od_shmt").trim();
                //endregion

                //region calculate ab segment total
                double summary_tot = 0;
                // The order total sums all four amounts; e.g. items 15.00, shipping 4.00, tax 1.20
                // and od_shtxt 0.30 give 20.50, which is what grandTotal grows by.
                summary_tot += item_tot;
                summary_tot += ship_tot;
                summary_tot += tax_tot;
                summary_tot += vat_tot;
                //endregion

                //region add summary_tot to grand total
                this.grandTotal = this.grandTotal + summary_tot;
                //endregion

                //region populate price and quantity
                abSubTotal.setText(PriceFormatter.formatPrice(item_tot));
                // qty is the pr_qty sum from countAbQuantity, so detail lines of 2, 1 and 1
                // display as "(4 Items)".
                abItemCount.setText("(" + String.valueOf(qty) + " Items)");
                //endregion

                grandTotalText.setText(PriceFormatter.formatPrice(this.grandTotal));
            }

        }
        catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * Same parsing and grandTotal update as showAbSummary. It also shows the shipping method, a
     * shipping cost, and a tax line that combines od_txtot with od_shtxt.
     */
    private void showMbSummary(JSONObject orderSummary, int qty)
    {
        try
        {
            double item_tot = 0;
            double ship_tot = 0;
            double tax_tot = 0;
            double vat_tot = 0;

            String ship_method = "";

            View v = this.getView();

            //region inflate necessary UI controls
            TextView mbItemCount = (TextView) v.findViewById(R.id.tvMBItemCount);
            TextView mbSubTotal = (TextView) v.findViewById(R.id.tvMBSubTotal);

            LinearLayout mbShippingContainer = (LinearLayout) v.findViewById(R.id.llMBShippingContainer);
            TextView mbShippingCost = (TextView) v.findViewById(R.id.tvMBShippingCost);

            LinearLayout mbShippingMethodContainer = (LinearLayout) v.findViewById(R.id.llMBShippingMethodContainer);
            TextView mbShippingMethodName = (TextView) v.findViewById(R.id.tvMBShippingMethodName);

            // The tax container is only ever made visible here, never hidden, so its starting
            // state comes from the layout.
            LinearLayout mbTaxContainer = (LinearLayout) v.findViewById(R.id.llMBTaxContainer);
            TextView mbTaxes = (TextView) v.findViewById(R.id.tvMBTaxes);
            //endregion

            if(orderSummary != null)
            {
                //region Parse from json object
                item_tot = Double.valueOf(orderSummary.getString("od_prtot").trim());
                ship_tot = Double.valueOf(orderSummary.getString("od_shtot").trim());
                tax_tot = Double.valueOf(orderSummary.getString("od_txtot").trim());
                vat_tot = Double.valueOf(orderSummary.getString("od_shtxt").trim());

                ship_method = orderSummary.getString("od_shmt").trim();
                //endregion

                //region calculate mb segment total
                double summary_tot = 0;
                summary_tot += item_tot;
                summary_tot += ship_tot;
                summary_tot += tax_tot;
                summary_tot += vat_tot;
                //endregion

                //region add summary_tot to grand total
                this.grandTotal = this.grandTotal + summary_tot;
                //endregion

                //region populate price, quantity and shipping info
                mbSubTotal.setText(PriceFormatter.formatPrice(item_tot));
                mbItemCount.setText("(" + String.valueOf(qty) + " Items)");

                mbShippingMethodName.setText(ship_method);

                // Any shipping total of zero or below shows the text "FREE" instead of a formatted
                // price.
                if(ship_tot > 0)
                {
                    mbShippingCost.setText(PriceFormatter.formatPrice(ship_tot));
                }
                else
                {
                    mbShippingCost.setText("FREE");
                }
                //endregion

                //region calculate tax and show tax container if there is any tax
                double total_tax = 0;
                // The tax shown combines both tax fields, e.g. 0.80 + 0.20 gives 1.00. When the
                // sum is zero the container keeps its layout visibility and no tax text is set.
                total_tax += vat_tot;
                total_tax += tax_tot;

                if(total_tax > 0)
                {
                    mbTaxContainer.setVisibility(View.VISIBLE);
                    mbTaxes.setText(PriceFormatter.formatPrice(total_tax));
                }
                //endregion

                grandTotalText.setText(PriceFormatter.formatPrice(this.grandTotal));
            }

        }
        catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * Mirrors showMbSummary for the pre-order card, except that a zero or negative shipping total
     * is shown as a formatted 0.0 price rather than "FREE".
     */
    private void showPreOrderSummary(JSONObject orderSummary, int qty)
    {
        try
        {
            double item_tot = 0;
            double ship_tot = 0;
            double tax_tot = 0;
            double vat_tot = 0;

            String ship_method = "";

            View v = this.getView();

            //region inflate necessary UI controls
            TextView preItemCount = (TextView) v.findViewById(R.id.tvPreItemCount);
            TextView preSubTotal = (TextView) v.findViewById(R.id.tvPreSubTotal);

            LinearLayout preShippingContainer = (LinearLayout) v.findViewById(R.id.llPreShippingContainer);
            TextView preShippingCost = (TextView) v.findViewById(R.id.tvPreShippingCost);

            LinearLayout preShippingMethodContainer = (LinearLayout) v.findViewById(R.id.llPreShippingMethodContainer);
            TextView preShippingMethodName = (TextView) v.findViewById(R.id.tvPreShippingMethodName);

            LinearLayout preTaxContainer = (LinearLayout) v.findViewById(R.id.llPreTaxContainer);
            TextView preTaxes = (TextView) v.findViewById(R.id.tvPreTaxes);
            //endregion

            if(orderSummary != null)
            {
                //region Parse from json object
                item_tot = Double.valueOf(orderSummary.getString("od_prtot").trim());
                ship_tot = Double.valueOf(orderSummary.getString("od_shtot").trim());
                tax_tot = Double.valueOf(orderSummary.getString("od_txtot").trim());
                vat_tot = Double.valueOf(orderSummary.getString("od_shtxt").trim());

                ship_method = orderSummary.getString("od_shmt").trim();
                //endregion

                //region calculate pre-order segment total
                double summary_tot = 0;
                summary_tot += item_tot;
                summary_tot += ship_tot;
                summary_tot += tax_tot;
                summary_tot += vat_tot;
                //endregion

                //region add summary_tot to grand total
                this.grandTotal = this.grandTotal + summary_tot;
                //endregion

                //region populate price, quantity and shipping info
                preSubTotal.setText(PriceFormatter.formatPrice(item_tot));
                preItemCount.setText("(" + String.valueOf(qty) + " Items)");

                preShippingMethodName.setText(ship_method);

                if(ship_tot > 0)
                {
                    preShippingCost.setText(PriceFormatter.formatPrice(ship_tot));
                }
                else
                {
                    // Unlike the regular and MB cards, pre-orders show zero shipping as a price
                    // value.
                    preShippingCost.setText(PriceFormatter.formatPrice(0.0));
                }
                //endregion

                //region calculate tax and show tax container if there is any tax
                double total_tax = 0;
                total_tax += vat_tot;
                total_tax += tax_tot;

                if(total_tax > 0)
                {
                    preTaxContainer.setVisibility(View.VISIBLE);
                    preTaxes.setText(PriceFormatter.formatPrice(total_tax));
                }
                //endregion

                grandTotalText.setText(PriceFormatter.formatPrice(this.grandTotal));
            }

        }
        catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * Mirrors showMbSummary field for field on the regular card, including "FREE" for non-positive
     * shipping and a tax line shown only when tax plus od_shtxt is positive.
     */
    private void showRegularSummary(JSONObject orderSummary, int qty)
    {
        try
        {
            double item_tot = 0;
            double ship_tot = 0;
            double tax_tot = 0;
            double vat_tot = 0;

            String ship_method = "";

            View v = this.getView();

            //region inflate necessary UI controls
            TextView regItemCount = (TextView) v.findViewById(R.id.tvRegItemCount);
            TextView regSubTotal = (TextView) v.findViewById(R.id.tvRegSubTotal);

            LinearLayout regShippingContainer = (LinearLayout) v.findViewById(R.id.llRegShippingContainer);
            TextView regShippingCost = (TextView) v.findViewById(R.id.tvRegShippingCost);

            LinearLayout regShippingMethodContainer = (LinearLayout) v.findViewById(R.id.llRegShippingMethodContainer);
            TextView regShippingMethodName = (TextView) v.findViewById(R.id.tvRegShippingMethodName);

            LinearLayout regTaxContainer = (LinearLayout) v.findViewById(R.id.llRegTaxContainer);
            TextView regTaxes = (TextView) v.findViewById(R.id.tvRegTaxes);
            //endregion

            if(orderSummary != null)
            {
                //region Parse from json object
                item_tot = Double.valueOf(orderSummary.getString("od_prtot").trim());
                ship_tot = Double.valueOf(orderSummary.getString("od_shtot").trim());
                tax_tot = Double.valueOf(orderSummary.getString("od_txtot").trim());
                vat_tot = Double.valueOf(orderSummary.getString("od_shtxt").trim());

                ship_method = orderSummary.getString("od_shmt").trim();
                //endregion

                //region calculate regular segment total
                double summary_tot = 0;
                summary_tot += item_tot;
                summary_tot += ship_tot;
                summary_tot += tax_tot;
                summary_tot += vat_tot;
                //endregion

                //region add summary_tot to grand total
                this.grandTotal = this.grandTotal + summary_tot;
                //endregion

                //region populate price, quantity and shipping info
                regSubTotal.setText(PriceFormatter.formatPrice(item_tot));
                regItemCount.setText("(" + String.valueOf(qty) + " Items)");

                regShippingMethodName.setText(ship_method);

                if(ship_tot > 0)
                {
                    regShippingCost.setText(PriceFormatter.formatPrice(ship_tot));
                }
                else
                {
                    regShippingCost.setText("FREE");
                }
                //endregion

                //region calculate tax and show tax container if there is any tax
                double total_tax = 0;
                total_tax += vat_tot;
                total_tax += tax_tot;

                if(total_tax > 0)
                {
                    regTaxContainer.setVisibility(View.VISIBLE);
                    regTaxes.setText(PriceFormatter.formatPrice(total_tax));
                }
                //endregion

                grandTotalText.setText(PriceFormatter.formatPrice(this.grandTotal));
            }

        }
        catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * Queries the AB order through orderSummaryViewModel.queryUser with the shopper id, the order
     * id and "0". It observes with the view lifecycle owner, so callbacks stop once the view is
     * destroyed. Each response is passed to showAbSummary together with the summed detail
     * quantity.
     */
    private void loadAbOrder(String od_id)
    {
        orderSummaryViewModel.queryUser(AppConstants.shopperId, od_id, "0").observe(this.getViewLifecycleOwner(), new Observer<ApiResponse>()
        {
            @Override
            public void onChanged(@Nullable final ApiResponse apiResponse)
            {
                try
                {
                    // Status code "0" marks success; any other code leaves both summary and detail
                    // null. A null response throws here and is swallowed by the catch, so nothing
                    // is shown.
                    boolean isSuccess = apiResponse.getStatusCode().equals("0");

                    JSONObject orderSummary = null;
                    JSONArray orderDetail = null;

                    if(isSuccess)
                    {
                        // Each part is read only when CheckoutUtils does not report it missing. A
                        // response with a summary but no detail array therefore still shows
                        // totals, with a quantity of 0.
                        if(!CheckoutUtils.isMissingObject(apiResponse.getData(), "orderSummary"))
                            orderSummary = apiResponse.getData().getJSONObject("orderSummary");

                        if(!CheckoutUtils.isMissingArray(apiResponse.getData(), "orderDetail"))
                            orderDetail = apiResponse.getData().getJSONArray("orderDetail");
                    }

                    // Reached on failure as well, with null and 0, in which case showAbSummary
                    // leaves the card and grandTotal untouched.
                    showAbSummary(orderSummary, countAbQuantity(orderDetail));
                }
                catch (Exception ex){ex.printStackTrace();}
            }
        });
    }

    /**
     * Same query and response handling as loadAbOrder; the result goes to countMbQuantity and
     * showMbSummary.
     */
    private void loadMbOrder(String od_id)
    {
        orderSummaryViewModel.queryUser(AppConstants.shopperId, od_id, "0").observe(this.getViewLifecycleOwner(), new Observer<ApiResponse>()
        {
            @Override
            public void onChanged(@Nullable final ApiResponse apiResponse)
            {
                try
                {
                    boolean isSuccess = apiResponse.getStatusCode().equals("0");

                    JSONObject orderSummary = null;
                    JSONArray orderDetail = null;

                    if(isSuccess)
                    {
                        if(!CheckoutUtils.isMissingObject(apiResponse.getData(), "orderSummary"))
                            orderSummary = apiResponse.getData().getJSONObject("orderSummary");

                        if(!CheckoutUtils.isMissingArray(apiResponse.getData(), "orderDetail"))
                            orderDetail = apiResponse.getData().getJSONArray("orderDetail");
                    }

                    showMbSummary(orderSummary, countMbQuantity(orderDetail));
                }
                catch (Exception ex){ex.printStackTrace();}
            }
        });
    }

    /**
     * Same flow as loadAbOrder, but this one uses orderViewModel.getOrderDetail and fills the
     * pre-order card.
     */
    private void loadPreOrder(String od_id)
    {
        orderViewModel.getOrderDetail(AppConstants.shopperId, od_id).observe(this.getViewLifecycleOwner(), new Observer<ApiResponse>()
        {
            @Override
            public void onChanged(@Nullable final ApiResponse apiResponse)
            {
                try
                {
                    boolean isSuccess = apiResponse.getStatusCode().equals("0");

                    JSONObject orderSummary = null;
                    JSONArray orderDetail = null;

                    if(isSuccess)
                    {
                        if(!CheckoutUtils.isMissingObject(apiResponse.getData(), "orderSummary"))
                            orderSummary = apiResponse.getData().getJSONObject("orderSummary");

                        if(!CheckoutUtils.isMissingArray(apiResponse.getData(), "orderDetail"))
                            orderDetail = apiResponse.getData().getJSONArray("orderDetail");
                    }

                    // Response handling matches the other loads, so a failed call still reaches
                    // showPreOrderSummary with null and 0 and changes nothing.
                    showPreOrderSummary(orderSummary, countPreOrderQuantity(orderDetail));
                }
                catch (Exception ex){ex.printStackTrace();}
            }
        });
    }

    /**
     * Same query and response handling as loadAbOrder, feeding countRegularQuantity and
     * showRegularSummary.
     */
    private void loadRegularOrder(String od_id)
    {
        orderSummaryViewModel.queryUser(AppConstants.shopperId, od_id, "0").observe(this.getViewLifecycleOwner(), new Observer<ApiResponse>()
        {
            @Override
            public void onChanged(@Nullable final ApiResponse apiResponse)
            {
                try
                {
                    boolean isSuccess = apiResponse.getStatusCode().equals("0");

                    JSONObject orderSummary = null;
                    JSONArray orderDetail = null;

                    if(isSuccess)
                    {
                        if(!CheckoutUtils.isMissingObject(apiResponse.getData(), "orderSummary"))
                            orderSummary = apiResponse.getData().getJSONObject("orderSummary");

                        if(!CheckoutUtils.isMissingArray(apiResponse.getData(), "orderDetail"))
                            orderDetail = apiResponse.getData().getJSONArray("orderDetail");
                    }

                    showRegularSummary(orderSummary, countRegularQuantity(orderDetail));
                }
                catch (Exception ex){ex.printStackTrace();}
            }
        });
    }

    /**
     * Stores the four order ids under the argument keys that onViewCreated reads back. Pass "0" or
     * another non-positive integer string for an order that is absent, so its card is hidden.
     * Every id must be a non-null integer string, since onViewCreated trims and parses each one
     * outside any try.
     */
    public static CheckoutSummaryFragment newInstance(String regOd_Id, String mbOd_id, String abOd_id, String preOd_id)
    {
        Bundle args = new Bundle();
        CheckoutSummaryFragment fragment = new CheckoutSummaryFragment();

        args.putString("_reg_od_id", regOd_Id);
        args.putString("_mb_od_id", mbOd_id);
        args.putString("_ab_od_id", abOd_id);
        args.putString("_pre_od_id", preOd_id);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sums the pr_qty string of every detail entry, e.g. "2", " 1 " and "3" give 6. A null or
     * empty array gives 0. If an entry lacks pr_qty or holds a non-integer, the catch ends the
     * loop and the sum of the entries before it is returned.
     */
    private int countAbQuantity(JSONArray objArray)
    {
        int abQuantity = 0;

        if(objArray != null)
        {
            try
            {
                if(objArray.length() > 0)
                {
                    for(int i = 0; i < objArray.length(); i++)
                    {
                        JSONObject jObj = objArray.getJSONObject(i);
                        int qty = Integer.valueOf(jObj.getString("pr_qty").trim());
                        abQuantity += qty;
                    }
                }
            }
            catch (Exception e){e.printStackTrace();}
        }

        return abQuantity;
    }

    /**
     * Same summing rule as countAbQuantity, applied to the MB order's detail array.
     */
    private int countMbQuantity(JSONArray objArray)
    {
        int mbQuantity = 0;

        if(objArray != null)
        {
            try
            {
                if(objArray.length() > 0)
                {
                    for(int i = 0; i < objArray.length(); i++)
                    {
                        JSONObject jObj = objArray.getJSONObject(i);
                        int qty = Integer.valueOf(jObj.getString("pr_qty").trim());
                        mbQuantity += qty;
                    }
                }
            }
            catch (Exception e){e.printStackTrace();}
        }

        return mbQuantity;
    }

    /**
     * Same summing rule as countAbQuantity, applied to the pre-order detail array.
     */
    private int countPreOrderQuantity(JSONArray objArray)
    {
        int preQuantity = 0;

        if(objArray != null)
        {
            try
            {
                if(objArray.length() > 0)
                {
                    for(int i = 0; i < objArray.length(); i++)
                    {
                        JSONObject jObj = objArray.getJSONObject(i);
                        int qty = Integer.valueOf(jObj.getString("pr_qty").trim());
                        preQuantity += qty;
                    }
                }
            }
            catch (Exception e){e.printStackTrace();}
        }

        return preQuantity;
    }

    /**
     * Same summing rule as countAbQuantity, applied to the regular order's detail array.
     */
    private int countRegularQuantity(JSONArray objArray)
    {
        int regQuantity = 0;

        if(objArray != null)
        {
            try
            {
                if(objArray.length() > 0)
                {
                    for(int i = 0; i < objArray.length(); i++)
                    {
                        JSONObject jObj = objArray.getJSONObject(i);
                        int qty = Integer.valueOf(jObj.getString("pr_qty").trim());
                        regQuantity += qty;
                    }
                }
            }
            catch (Exception e){e.printStackTrace();}
        }

        return regQuantity;
    }

    ComicViewModel checkoutRepository = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only inflates the layout. Binding, resetting and loading happen in onViewCreated, once the
     * view exists for the show methods to search.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        final View fragmentView = inflater.inflate(R.layout.fragment_checkout_panel_complete, container, false);
        return fragmentView;
    }

    /**
     * Reads the four order ids, obtains the view models, binds the total text and cards, and
     * resets grandTotal. It then shows and loads each card whose id parses to a positive integer.
     * The reset must come before any load starts, because every response adds to grandTotal.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        String od_id;
        String od_id_mb;
        String od_id_ab;
        String od_id_pre;

        try
        {
            // A null arguments bundle falls back to "0", which hides the regular card. A bundle
            // without this key yields null, so the fragment should always be built through
            // newInstance with every id set.
            if(this.getArguments() != null)
            {
                od_id = this.getArguments().getString("_reg_od_id");
            }
            else
                od_id = "0";
        }
        catch (Exception e)
        {
            e.printStackTrace();
            od_id = "0";
        }

        try
        {
            if(this.getArguments() != null)
            {
                od_id_mb = this.getArguments().getString("_mb_od_id");
            }
            else
                od_id_mb = "0";
        }
        catch (Exception e)
        {
            e.printStackTrace();
            od_id_mb = "0";
        }

        try
        {
            if(this.getArguments() != null)
            {
                od_id_ab = this.getArguments().getString("_ab_od_id");
            }
            else
                od_id_ab = "0";
        }
        catch (Exception e)
        {
            e.printStackTrace();
            od_id_ab = "0";
        }

        try
        {
            if(this.getArguments() != null)
            {
                od_id_pre = this.getArguments().getString("_pre_od_id");
            }
            else
                od_id_pre = "0";
        }
        catch (Exception e)
        {
            e.printStackTrace();
            od_id_pre = "0";
        }

        this.prefStore = new FrameSwitcher(this.getActivity().getSupportFragmentManager());

        // ViewModelProviders.of(this) ties these view models to the fragment, so a recreated view
        // gets the same instances back.
        checkoutViewModel = ViewModelProviders.of(this).get(PublisherViewModel.class);
        orderViewModel = ViewModelProviders.of(this).get(ItemQueryViewModel.class);
        orderSummaryViewModel = ViewModelProviders.of(this).get(BatchQueryViewModel.class);

        this.grandTotalText = (TextView) view.findViewById(R.id.tvGrandTotal);
        // Reset on every view creation so that totals summed for an earlier view are not added to
        // this one.
        this.grandTotal = 0;

        this.regularSummaryCard = (CardView) view.findViewById(R.id.cvRegularSummaryInfo);
        this.mbSummaryCard = (CardView) view.findViewById(R.id.cvMBSummaryInfo);
        this.abSummaryCard = (CardView) view.findViewById(R.id.cvABSummaryInfo);
        this.preOrdersSummaryCard = (CardView) view.findViewById(R.id.cvPreOrdersSummaryInfo);

        //region Pull Regular Summary info
        if(Integer.valueOf(od_id.trim()) > 0)
        {
            // The card is made visible before its data arrives and its figures fill in when the
            // observer fires. An id such as "0" or "-1" parses to a non-positive value and hides
            // the card instead.
            this.regularSummaryCard.setVisibility(View.VISIBLE);
            loadRegularOrder(od_id.trim());
        }
        else
            this.regularSummaryCard.setVisibility(View.GONE);
        //endregion

        //region Pull MB Summary info
        if(Integer.valueOf(od_id_mb.trim()) > 0)
        {
            // Same visibility-then-load rule as the regular card, keyed on the MB id.
            this.mbSummaryCard.setVisibility(View.VISIBLE);
            loadMbOrder(od_id_mb.trim());
        }
        else
            this.mbSummaryCard.setVisibility(View.GONE);
        //endregion

        //region Pull AB Summary info
        if(Integer.valueOf(od_id_ab.trim()) > 0)
        {
            // Same visibility-then-load rule, keyed on the AB id.
            this.abSummaryCard.setVisibility(View.VISIBLE);
            loadAbOrder(od_id_ab.trim());
        }
        else
            this.abSummaryCard.setVisibility(View.GONE);
        //endregion

        //region Pull Pre-Order Summary info
        if(Integer.valueOf(od_id_pre.trim()) > 0)
        {
            // Same visibility-then-load rule, keyed on the pre-order id, which loads through
            // orderViewModel.
            this.preOrdersSummaryCard.setVisibility(View.VISIBLE);
            loadPreOrder(od_id_pre.trim());
        }
        else
            this.preOrdersSummaryCard.setVisibility(View.GONE);
        //endregion
    }
}
