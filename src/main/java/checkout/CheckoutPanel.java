/*
 * Shows a checkout summary with up to four cards (regular items with gift cards, mystery box,
 * account balance, previews) and a grand total, filled from the static getters of CartData.
 * newInstance packs shipping method ids, shipping costs and order ids into the fragment arguments;
 * onViewCreated copies them into fields and then calls loadShippingMethodDetails. That method
 * observes the shipping view model, stores the returned method descriptions and calls
 * initializeSummarySection, which hides every card and then shows and fills only the groups whose
 * item count is above zero. The display methods read the shipping cost and description fields, so
 * the cards are only drawn after a response arrives. Whether the parent fragment is a
 * CheckoutFragment decides if the free-shipping progress and status row appear.
 */
package checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import java.util.Locale;

import org.json.JSONObject;

import app.api.ApiResponse;
import app.checkout2.CartData;
import app.checkout2.CheckoutUtils;
import app.checkout.CheckoutFragment;
import app.navigation.FrameSwitcher;
import app.ui.PriceFormatter;
import app.viewmodel.ComicViewModel;
import app.viewmodel.PublisherViewModel;
import app.viewmodel.ShortQueryViewModel;

/**
 * Fragment that draws the checkout summary cards; each display method looks up its own views
 * through getView() and swallows any exception by logging it.
 */
public class CheckoutPanel  extends Fragment {
    /**
     * Built in onViewCreated from the host activity's support fragment manager.
     */
    private FrameSwitcher orderRepository;

    /**
     * The three view models stay null until onViewCreated gets them from ViewModelProviders scoped
     * to this fragment.
     */
    ComicViewModel checkoutViewModel = null;
    PublisherViewModel cartViewModel = null;
    ShortQueryViewModel shippingViewModel = null;

    /**
     * Read from the "sa_id" argument in onViewCreated; it becomes null if the key is absent,
     * because Bundle.getString returns null for missing keys.
     */
    String saId = "0";

    /**
     * Regular-group shipping state: the id is sent to the shipping lookup, the cost (a decimal
     * string) controls the shipping row, and the description is filled in by the lookup response.
     * The "0" and "" defaults hide the matching rows.
     */
    String regSmId = "0";
    String regShippingCost = "0";
    String regShippingMethodDesc = "";

    /**
     * Mystery-box shipping state, used the same way as the regular group's fields.
     */
    String mbSmId = "0";
    String mbShippingCost = "0";
    String mbShippingMethodDesc = "";

    /**
     * Account-balance shipping state, taken from the arguments; the account balance card shows
     * only a count and a subtotal.
     */
    String abSmId = "0";
    String abShippingCost = "0";
    String abShippingMethodDesc = "";

    /**
     * Previews shipping state, used the same way as the regular group's fields.
     */
    String preSmId = "0";
    String preShippingCost = "0";
    String preShippingMethodDesc = "";

    /**
     * Order ids per group, copied from the arguments in onViewCreated.
     */
    String regOdId = "0";
    String mbOdId = "0";
    String abOdId = "0";
    String preOdId = "0";

    double grandTotal = 0;

    /**
     * Used only in instanceof checks, which decide whether the shipping status row and the
     * free-shipping progress are shown.
     */
    Fragment parentFragment;

    public CheckoutPanel(Fragment parentFragment)
    {
        this.parentFragment = parentFragment;
    }

    /**
     * Fills the account balance card with its item count and subtotal from CartData; unlike the
     * other groups it has no shipping or tax rows.
     */
    private void displayAccountBalanceSection(){
        try{
            View view = getView();

            TextView articleTotal = view.findViewById(com.midtowncomics.R.id.tvAccountBalanceItemCount);
            TextView subTotal = view.findViewById(com.midtowncomics.R.id.tvAccountBalanceSubTotal);

            int count = CartData.getAccountBalanceCount();
            double total = CartData.getAccountBalanceTotal();

            // Example: a count of 3 shows "(3 Items)".
            articleTotal.setText("(" + count + " Items)");
            subTotal.setText(PriceFormatter.formatPrice(Double.valueOf(total).doubleValue()));
        }catch (Exception ex){
            System.out.println("Larkspur Books:CheckoutPanel --> displayABSection --> Exception:" + ex.getMessage());
        }
    }

    /**
     * The local grandTotal hides the field of the same name; the shown value always comes from
     * CartData.getCartTotal().
     */
    private void displayGrandTotalSection(){
        try{
            View view = getView();

            TextView tvGrandTotal = view.findViewById(com.midtowncomics.R.id.tvGrandTotal);

            double grandTotal = CartData.getCartTotal();

            tvGrandTotal.setText(PriceFormatter.formatPrice(Double.valueOf(grandTotal).doubleValue()));
        }catch (Exception ex){
            System.out.println("Larkspur Books:CheckoutPanel --> displayGrandTotalSection --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Fills the mystery box card: count and subtotal from CartData, then the shipping cost, method
     * name and tax rows, each shown only when it has something to show.
     */
    private void displayMysteryBoxSection(){
        try{
            View view = getView();

            TextView articleTotal = view.findViewById(com.midtowncomics.R.id.tvMystryBoxItemCount);
            TextView subTotal = view.findViewById(com.midtowncomics.R.id.tvMystryBoxSubTotal);

            LinearLayout shippingLayout = view.findViewById(com.midtowncomics.R.id.llMystryBoxShippingContainer);
            TextView shippingCost = view.findViewById(com.midtowncomics.R.id.tvMystryBoxShippingCost);

            LinearLayout shippingMethodLayout = view.findViewById(com.midtowncomics.R.id.llMystryBoxShippingMethodContainer);
            TextView shippingMethodName = view.findViewById(com.midtowncomics.R.id.tvMystryBoxShippingMethodName);

            LinearLayout taxLayout = view.findViewById(com.midtowncomics.R.id.llMystryBoxTaxContainer);
            TextView tvTaxes = view.findViewById(com.midtowncomics.R.id.tvMystryBoxTaxes);

            int count = CartData.getMysteryBoxCount();
            double total = CartData.getMysteryBoxSubtotal();

            articleTotal.setText("(" + count + " Items)");
            subTotal.setText(PriceFormatter.formatPrice(Double.valueOf(total).doubleValue()));

            // The cost is parsed from the string field, so the default "0" or any value at or
            // below zero hides the row. A non-numeric value throws NumberFormatException, which
            // jumps to the catch and leaves the rows below unfilled.
            if(Double.valueOf(mbShippingCost) > Double.valueOf(0))
            {
                shippingLayout.setVisibility(View.VISIBLE);
                shippingCost.setText(PriceFormatter.formatPrice(Double.valueOf(mbShippingCost)));
            }
            else
                shippingLayout.setVisibility(View.GONE);

            // The description stays "" until the shipping lookup supplies one, so the method row
            // stays hidden until then.
            if(!mbShippingMethodDesc.trim().equals(""))
            {
                shippingMethodLayout.setVisibility(View.VISIBLE);
                shippingMethodName.setText(mbShippingMethodDesc.trim());
            }
            else
                shippingMethodLayout.setVisibility(View.GONE);

            // The tax row shows the item tax plus the shipping tax. JSONObject.getString throws if
            // either key is missing, and the catch below then skips the rest of the card.
            JSONObject mbTaxJason = CartData.getMysteryBoxTaxJson();
            if(mbTaxJason != null)
            {
                String mbTax = mbTaxJason.getString("mb_tax").trim();
                String mbShippingTax = mbTaxJason.getString("mb_shipping_tax").trim();

                // Example: "1.25" and "0.50" add to 1.75, which is above zero, so the row shows
                // the formatted 1.75; "0" and "0" hide it.
                double totalTax = Double.valueOf(mbTax) + Double.valueOf(mbShippingTax);

                if(totalTax > 0)
                {
                    taxLayout.setVisibility(View.VISIBLE);

                    tvTaxes.setText(PriceFormatter.formatPrice(Double.valueOf(totalTax).doubleValue()));
                }
                else
                    taxLayout.setVisibility(View.GONE);
            }
            else
                taxLayout.setVisibility(View.GONE);
        }catch (Exception ex){
            System.out.println("Larkspur Books:CheckoutPanel --> displayRegularSection --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Fills the previews card the same way as the mystery box card, using the pre_ keys of
     * CartData.getPreviewsTaxJson() for the tax row.
     */
    private void displayPreviewsSection(){
        try{
            View view = getView();

            TextView articleTotal = view.findViewById(com.midtowncomics.R.id.tvPreItemCount);
            TextView subTotal = view.findViewById(com.midtowncomics.R.id.tvPreSubTotal);

            LinearLayout shippingLayout = view.findViewById(com.midtowncomics.R.id.llPreShippingContainer);
            TextView shippingCost = view.findViewById(com.midtowncomics.R.id.tvPreShippingCost);

            LinearLayout shippingMethodLayout = view.findViewById(com.midtowncomics.R.id.llPreShippingMethodContainer);
            TextView shippingMethodName = view.findViewById(com.midtowncomics.R.id.tvPreShippingMethodName);

            LinearLayout taxLayout = view.findViewById(com.midtowncomics.R.id.llPreTaxContainer);
            TextView tvTaxes = view.findViewById(com.midtowncomics.R.id.tvPreTaxes);

            int count = CartData.getPreviewsCount();
            double total = CartData.getPreviewsSubtotal();

            articleTotal.setText("(" + count + " Items)");
            subTotal.setText(PriceFormatter.formatPrice(Double.valueOf(total).doubleValue()));

            // As with the other groups, "0" or a negative cost hides the shipping row, and
            // unparsable text ends the method in the catch.
            if(Double.valueOf(preShippingCost) > Double.valueOf(0))
            {
                shippingLayout.setVisibility(View.VISIBLE);
                shippingCost.setText(PriceFormatter.formatPrice(Double.valueOf(preShippingCost)));
            }
            else
                shippingLayout.setVisibility(View.GONE);

            if(!preShippingMethodDesc.trim().equals(""))
            {
                shippingMethodLayout.setVisibility(View.VISIBLE);
                shippingMethodName.setText(preShippingMethodDesc.trim());
            }
            else
                shippingMethodLayout.setVisibility(View.GONE);

            // A null tax object hides the row; otherwise both pre_tax and pre_shipping_tax must be
            // present and numeric, or the method stops at the catch.
            JSONObject preTaxJason = CartData.getPreviewsTaxJson();
            if(preTaxJason != null)
            {
                String preTax = preTaxJason.getString("pre_tax").trim();
                String preShippingTax = preTaxJason.getString("pre_shipping_tax").trim();

                double totalTax = Double.valueOf(preTax) + Double.valueOf(preShippingTax);

                if(totalTax > 0)
                {
                    taxLayout.setVisibility(View.VISIBLE);

                    tvTaxes.setText(PriceFormatter.formatPrice(Double.valueOf(totalTax).doubleValue()));
                }
                else
                    taxLayout.setVisibility(View.GONE);
            }
            else
                taxLayout.setVisibility(View.GONE);
        }catch (Exception ex){
            System.out.println("Larkspur Books:CheckoutPanel --> displayPreviewsSection --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Fills the regular card, whose count and total include gift cards, and toggles the shipping
     * status row according to the parent fragment's type.
     */
    private void displayRegularSection(){
        try{
            View view = getView();

            TextView articleTotal = view.findViewById(com.midtowncomics.R.id.tvRegItemCount);
            TextView subTotal = view.findViewById(com.midtowncomics.R.id.tvRegSubTotal);

            LinearLayout shippingLayout = view.findViewById(com.midtowncomics.R.id.llRegShippingContainer);
            TextView shippingCost = view.findViewById(com.midtowncomics.R.id.tvRegShippingCost);

            LinearLayout shippingMethodLayout = view.findViewById(com.midtowncomics.R.id.llRegShippingMethodContainer);
            TextView tvShippingMethodName = view.findViewById(com.midtowncomics.R.id.tvRegShippingMethodName);

            LinearLayout taxLayout = view.findViewById(com.midtowncomics.R.id.llRegTaxContainer);
            TextView tvTaxes = view.findViewById(com.midtowncomics.R.id.tvRegTaxes);

            LinearLayout shippingStatusLayout = view.findViewById(com.midtowncomics.R.id.llShippingStatus);
            // The status row follows the same parent check that initializeSummarySection uses to
            // decide whether to call displayShippingProgress.
            if(parentFragment instanceof CheckoutFragment)
                shippingStatusLayout.setVisibility(View.VISIBLE);
            else
                shippingStatusLayout.setVisibility(View.GONE);

            int count = CartData.getRegularAndGiftCardCount();
            double total = CartData.getRegularAndGiftCardTotal();

            articleTotal.setText("(" + count + " Items)");
            subTotal.setText(PriceFormatter.formatPrice(Double.valueOf(total).doubleValue()));

            // Shows the regular shipping cost only when it parses to more than zero; the default
            // "0" from the fields hides it.
            if(Double.valueOf(regShippingCost) > Double.valueOf(0))
            {
                shippingLayout.setVisibility(View.VISIBLE);
                shippingCost.setText(PriceFormatter.formatPrice(Double.valueOf(regShippingCost)));
            }
            else
                shippingLayout.setVisibility(View.GONE);

            if(!regShippingMethodDesc.trim().equals(""))
            {
                shippingMethodLayout.setVisibility(View.VISIBLE);
                tvShippingMethodName.setText(regShippingMethodDesc.trim());
            }
            else
                shippingMethodLayout.setVisibility(View.GONE);

            // Tax is reg_tax plus reg_shipping_tax, both parsed from strings after trimming; the
            // row is hidden when the object is null or the sum is not above zero.
            JSONObject regularTaxJason = CartData.getRegularTaxJson();
            if(regularTaxJason != null)
            {
                String regTax = regularTaxJason.getString("reg_tax").trim();
                String regShippingTax = regularTaxJason.getString("reg_shipping_tax").trim();

                double totalTax = Double.valueOf(regTax) + Double.valueOf(regShippingTax);

                if(totalTax > 0)
                {
                    taxLayout.setVisibility(View.VISIBLE);

                    tvTaxes.setText(PriceFormatter.formatPrice(Double.valueOf(totalTax).doubleValue()));
                }
                else
                    taxLayout.setVisibility(View.GONE);
            }
            else
                taxLayout.setVisibility(View.GONE);
        }catch (Exception ex){
            System.out.println("Larkspur Books:CheckoutPanel --> displayRegularSection --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Draws the free-shipping progress from the cart JSON: the goal label, a percentage bar of
     * regular comics total over the free limit, a status line and the current amount. It does
     * nothing when CartData.getCartJson() is null.
     */
    private void displayShippingProgress(){
        try{
            View view = getView();

            CardView regularSummary = view.findViewById(com.midtowncomics.R.id.cvRegularSummaryInfo);

            TextView tvCurrent = view.findViewById(com.midtowncomics.R.id.tvCurrent);
            ProgressBar pbProgress = view.findViewById(com.midtowncomics.R.id.pbProgress);
            TextView tvGoal = view.findViewById(com.midtowncomics.R.id.tvGoal);
            TextView tvFreeShippingStatus = view.findViewById(com.midtowncomics.R.id.tvFreeShippingStatus);

            JSONObject jsonObj = CartData.getCartJson();

            if(jsonObj !=null)
            {
                // Both values arrive as strings and are trimmed and parsed, so a missing key or
                // non-numeric text ends the method in the catch.
                double regCmcTotal = Double.valueOf(jsonObj.getString("regular_comics_total").trim());
                double freeLimit = Double.valueOf(jsonObj.getString("free_comics_limit").trim());

                // The cast drops the fraction: a limit of 50.0 shows "$50", and 49.99 shows "$49".
                tvGoal.setText("$" + (int) freeLimit);

                // Example: 30 spent toward a 50 limit gives (30 / 50) * 100 = 60, and the status
                // reads "Spend" plus the formatted 20.00; 55 gives 110, which passes the 100 check
                // and shows the unlocked text.
                int progress = (int) ((regCmcTotal / freeLimit) * 100);
                pbProgress.setProgress(progress);

                if(progress >= 100)
                    tvFreeShippingStatus.setText("FREE SHIPPING UNLOCKED!");
                else
                    tvFreeShippingStatus.setText( "Spend " + PriceFormatter.formatPrice(freeLimit - regCmcTotal) + " to unlock Free Shipping");

                // Concatenating a double uses Java's default double-to-string conversion, so 30.0
                // becomes "$30.0" rather than a price-formatted value.
                String amount = "$" + regCmcTotal;

                tvCurrent.setText(String.format(Locale.US, "%s", amount));
            }
        }catch (Exception ex){
            System.out.println("Larkspur Books:CheckoutPanel --> displayShippingProgress --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Redraws all summary cards. It first hides every card so that a group whose count has dropped
     * to zero since an earlier call disappears, then shows and fills each group with items, and
     * finally draws the grand total.
     */
    private void initializeSummarySection(){
        try{
            View view = getView();

            CardView regularSummary = view.findViewById(com.midtowncomics.R.id.cvRegularSummaryInfo);
            CardView mysteryBoxsSummary = view.findViewById(com.midtowncomics.R.id.cvMystryBoxSummaryInfo);
            CardView accountBalanceSummary = view.findViewById(com.midtowncomics.R.id.cvAccountBalanceSummaryInfo);
            CardView preOrdersSummary = view.findViewById(com.midtowncomics.R.id.cvPreOrdersSummaryInfo);

            regularSummary.setVisibility(View.GONE);
            mysteryBoxsSummary.setVisibility(View.GONE);
            accountBalanceSummary.setVisibility(View.GONE);
            preOrdersSummary.setVisibility(View.GONE);

            // Counts come from CartData at call time, so each call reflects the current cart
            // rather than values captured when the fragment was created.
            int regCmcCount = CartData.getRegularAndGiftCardCount();
            int mbCount = CartData.getMysteryBoxCount();
            int abCount = CartData.getAccountBalanceCount();
            int preSuCount = CartData.getPreviewsCount();

            if(regCmcCount > 0)
            {
                regularSummary.setVisibility(View.VISIBLE);

                if(parentFragment instanceof CheckoutFragment)
                    displayShippingProgress();

                displayRegularSection();
            }

            if(mbCount > 0)
            {
                mysteryBoxsSummary.setVisibility(View.VISIBLE);

                displayMysteryBoxSection();
            }

            if(abCount > 0)
            {
                accountBalanceSummary.setVisibility(View.VISIBLE);

                displayAccountBalanceSection();
            }

            if(preSuCount > 0)
            {
                preOrdersSummary.setVisibility(View.VISIBLE);

                displayPreviewsSection();
            }

            // The grand total is drawn even when every group count is zero.
            displayGrandTotalSection();
        }catch (Exception ex){
            ex.printStackTrace();
            System.out.println("Larkspur Books:CheckoutOutPanel --> initializeSummarySection --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Builds the panel and stores every value under the argument keys that onViewCreated reads
     * back. The smId parameter is stored as "reg_sm_id", so callers pass the regular group's
     * method id there.
     */
    public static CheckoutPanel newInstance(Fragment parentFragment,
                                            String saId,
                                            String smId,
                                            String regShippingCost,
                                            String mbSmId,
                                            String mbShippingCost,
                                            String abSmId,
                                            String abShippingCost,
                                            String preSmId,
                                            String preShippingCost,
                                            String regOdId,
                                            String mbOdId,
                                            String abOdId,
                                            String preOdId){
        Bundle args = new Bundle();
        CheckoutPanel fragment = new CheckoutPanel(parentFragment);

        args.putString("sa_id", saId);

        args.putString("reg_sm_id", smId);
        args.putString("reg_shipping_cost", regShippingCost);

        args.putString("mb_sm_id", mbSmId);
        args.putString("mb_shipping_cost", mbShippingCost);

        args.putString("ab_sm_id", abSmId);
        args.putString("ab_shipping_cost", abShippingCost);

        args.putString("pre_sm_id", preSmId);
        args.putString("pre_shipping_cost", preShippingCost);

        args.putString("reg_od_id", regOdId);
        args.putString("mb_od_id", mbOdId);
        args.putString("ab_od_id", abOdId);
        args.putString("pre_od_id", preOdId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(com.midtowncomics.R.layout.fragment_checkout_panel, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Reads the arguments, gets the view models and starts the shipping lookup; it must run
        // with an attached activity, since the fragment manager is taken from getActivity().
        super.onViewCreated(view, savedInstanceState);

        try {
            if(getArguments() != null) {
                saId = this.getArguments().getString("sa_id");
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        // getActivity() must not be null here, or this throws before the view models and shipping
        // lookup are set up.
        orderRepository  = new FrameSwitcher(getActivity().getSupportFragmentManager());

        checkoutViewModel = ViewModelProviders.of(this).get(ComicViewModel.class);
        cartViewModel = ViewModelProviders.of(this).get(PublisherViewModel.class);
        shippingViewModel = ViewModelProviders.of(this).get(ShortQueryViewModel.class);

        // This is the same Bundle object that getArguments() returns, so the remove calls below
        // delete keys from the fragment's own arguments.
        Bundle bundle = getArguments();

        // Each key is copied only when present and then removed, so a later read of the arguments
        // finds null and the field keeps its current or default value. Each key has its own try so
        // that one failure does not skip the others.
        try {
            if(bundle != null && bundle.getString("reg_sm_id") != null) {
                regSmId = this.getArguments().getString("reg_sm_id");
                bundle.remove("reg_sm_id");
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        try {
            if(bundle != null && bundle.getString("reg_shipping_cost") != null) {
                regShippingCost = this.getArguments().getString("reg_shipping_cost");
                bundle.remove("reg_shipping_cost");
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        try {
            if(bundle != null && bundle.getString("reg_od_id") != null) {
                regOdId  = this.getArguments().getString("reg_od_id");
                bundle.remove("reg_od_id");
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        try {
            if(bundle != null && bundle.getString("mb_sm_id") != null) {
                mbSmId = this.getArguments().getString("mb_sm_id");
                bundle.remove("mb_sm_id");
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        try {
            if(bundle != null && bundle.getString("mb_shipping_cost") != null) {
                mbShippingCost = this.getArguments().getString("mb_shipping_cost");
                bundle.remove("mb_shipping_cost");
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        try {
            if(bundle != null && bundle.getString("mb_od_id") != null) {
                mbOdId  = this.getArguments().getString("mb_od_id");
                bundle.remove("mb_od_id");
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        try {
            if(bundle != null && bundle.getString("ab_sm_id") != null) {
                abSmId = this.getArguments().getString("ab_sm_id");
                bundle.remove("ab_sm_id");
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        try {
            if(bundle != null && bundle.getString("ab_shipping_cost") != null) {
                abShippingCost = this.getArguments().getString("ab_shipping_cost");
                bundle.remove("ab_shipping_cost");
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        try {
            if(bundle != null && bundle.getString("ab_od_id") != null) {
                abOdId  = this.getArguments().getString("ab_od_id");
                bundle.remove("ab_od_id");
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        try {
            if(bundle != null && bundle.getString("pre_sm_id") != null) {
                preSmId = this.getArguments().getString("pre_sm_id");
                bundle.remove("pre_sm_id");
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        try {
            if(bundle != null && bundle.getString("pre_shipping_cost") != null) {
                preShippingCost = this.getArguments().getString("pre_shipping_cost");
                bundle.remove("pre_shipping_cost");
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        try {
            if(bundle != null && bundle.getString("pre_od_id") != null) {
                preOdId  = this.getArguments().getString("pre_od_id");
                bundle.remove("pre_od_id");
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        // Runs last, because the lookup uses regSmId, mbSmId and preSmId, which the blocks above
        // have just set.
        loadShippingMethodDetails();
    }

    /**
     * Asks the shipping view model for method details of the regular, mystery box and previews
     * groups; the account balance id is not part of the request. The observer is tied to the view
     * lifecycle, so the view must exist when this is called, and each emitted response redraws the
     * summary.
     */
    public void loadShippingMethodDetails() {
        shippingViewModel.loadShippingMethodDetails(regSmId, mbSmId, preSmId).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try{
                    String status = apiResponse.getStatus();

                    JSONObject regObj = null;
                    JSONObject mbObj = null;
                    JSONObject preObj = null;

                    // Only status "0" reads the detail objects; any other status leaves all three
                    // null, so the descriptions keep their earlier values and the summary is still
                    // redrawn.
                    if (status.equals("0")) {
                        if (!CheckoutUtils.isMissingObject(apiResponse.getData(), "RegularShippingMethodDetail"))
                            regObj = apiResponse.getData().getJSONObject("RegularShippingMethodDetail");

                        if (!CheckoutUtils.isMissingObject(apiResponse.getData(), "MystryBoxShippingMethodDetail"))
                            mbObj = apiResponse.getData().getJSONObject("MystryBoxShippingMethodDetail");

                        if (!CheckoutUtils.isMissingObject(apiResponse.getData(), "PreviewsShippingMethodDetail"))
                            preObj = apiResponse.getData().getJSONObject("PreviewsShippingMethodDetail");
                    }

                    // JSONObject.isNull is true both for a missing key and for a JSON null, so
                    // either case leaves the description unchanged.
                    if(regObj != null && !regObj.isNull("sm_desc"))
                        CheckoutPanel.this.regShippingMethodDesc = regObj.getString("sm_desc").trim();

                    if(mbObj != null && !mbObj.isNull("sm_desc"))
                        CheckoutPanel.this.mbShippingMethodDesc = mbObj.getString("sm_desc").trim();

                    if(preObj != null && !preObj.isNull("sm_desc"))
                        CheckoutPanel.this.preShippingMethodDesc = preObj.getString("sm_desc").trim();

                    // Drawn here rather than in onViewCreated so that the cards include the method
                    // descriptions from this response.
                    CheckoutPanel.this.initializeSummarySection();
                }catch (Exception ex){
                    ex.printStackTrace();
                    System.out.println("Larkspur Books:CheckoutOutPanel --> loadShippingMethodDetail --> Exception:" + ex.getMessage());
                }
            }
        });
    }
}
