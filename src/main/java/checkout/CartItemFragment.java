/*
 * Renders one cart line from a product JSON passed in the arguments and wires its buttons to cart
 * actions. onViewCreated binds every view, reads the arguments and calls showDetails to fill text,
 * image, price and button visibility. Only then does it call setListeners, which needs the bound
 * views. Gift certificates (gc_item "1") get delivery text, a design image and a fixed quantity
 * label; other products get a publisher line, a quantity spinner and a save button. Remove,
 * quantity change, save and ship each call a view model with AppConstants.shopperId, and every
 * response calls onPromoApplied on the static listener and hides LoadingDialog.
 */
package checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import com.midtowncomics.R;

import app.checkout.CheckoutFragment;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.navigation.UpdateHeaderBadges;
import app.ui.DateUtils;
import app.ui.ImageLoader;
import app.ui.PriceFormatter;
import app.viewmodel.ComicViewModel;
import app.viewmodel.EventViewModel;
import app.viewmodel.OrderQueryViewModel;
import app.viewmodel.UserQueryViewModel;
import app.common.LoadingDialog;
import app.api.ApiResponse;

public class CartItemFragment extends Fragment {


    Button removeButton;
    Button saveButton;
    Button shipButton;
    TextView listPriceText;
    TextView regularPriceText;
    TextView salePriceText;
    ImageView productImageView;
    TextView titleText;
    TextView publisherText;
    TextView releaseInfoText;
    LinearLayout byLayout;
    TextView byLabel; // Either "By" or "Ship to : "
    Spinner qtySpinner;
    FrameLayout qtyLayout;
    TextView qtyText; // Shown in place of the spinner for gift certificates
    UpdateHeaderBadges cartHelper;
    JSONObject product=null;
    String gradeCode="0";
    /**
     * Read from the arguments; "1" lets the ship-with-pull-list button appear for items that are
     * not advance orders.
     */
    String validSubscriber="0";
    /**
     * Its latest response's prDetail object supplies the product ID used by the ship button, not
     * the product argument.
     */
    UserQueryViewModel detailViewModel;
    OrderQueryViewModel subscriptionViewModel;
    /**
     * Static and shared by every instance: the fragment passed to the most recent newInstance
     * receives onPromoApplied from all rows.
     */
    public static CheckoutFragment listener;

    public CartItemFragment() {
        // Required empty public constructor
    }


    /**
     * product is stored as its JSON string, so it must be non-null, and it is parsed again in
     * onViewCreated.
     */
    public static CartItemFragment newInstance(JSONObject product, CheckoutFragment fragment, String validSubscriber) {

        Bundle args = new Bundle();

        CartItemFragment fragmentInst = new CartItemFragment();

        args.putString("objProduct",product.toString());
        args.putString("isValidSubscriber",validSubscriber);

        listener = fragment;

        fragmentInst.setArguments(args);

        return fragmentInst;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_cart_item_without_grades, container, false);
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are bound before showDetails and setListeners, both of which dereference these
        // fields.
        titleText = (TextView) view.findViewById(R.id.productTitle);

        publisherText = (TextView) view.findViewById(R.id.productPublisher);
        releaseInfoText = (TextView) view.findViewById(R.id.releaseInfo);

        productImageView = (ImageView) view.findViewById(R.id.productImage);

        regularPriceText = (TextView) view.findViewById(R.id.price);
        salePriceText = (TextView) view.findViewById(R.id.productSale);
        listPriceText = (TextView) view.findViewById(R.id.listPrice);

        qtySpinner = (Spinner) view.findViewById(R.id.spinnerQty);
        qtyText = (TextView) view.findViewById(R.id.tvQty);
        qtyLayout = (FrameLayout) view.findViewById(R.id.flQty);

        byLayout = (LinearLayout) view.findViewById(R.id.llBy);
        byLabel = (TextView) view.findViewById(R.id.tvBy);

        removeButton = (Button) view.findViewById(R.id.remove_btn);
        saveButton = (Button) view.findViewById(R.id.save_btn);
        shipButton = (Button) view.findViewById(R.id.btnShipwithPullList);
        cartHelper=new UpdateHeaderBadges(getActivity(),getContext(),this);
        // Both view models are scoped to this fragment, so each row keeps its own instances.
        detailViewModel= ViewModelProviders.of(this).get(UserQueryViewModel.class);
        subscriptionViewModel= ViewModelProviders.of(this).get(OrderQueryViewModel.class);

        // Arguments are read in separate try blocks so bad product JSON does not stop the
        // subscriber flag from loading; if parsing fails, product stays null and showDetails is
        // skipped.
        try {
            if (this.getArguments().getString("objProduct")!=null){
                this.product= new JSONObject(this.getArguments().getString("objProduct"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (this.getArguments().getString("isValidSubscriber")!=null){
                this.validSubscriber= this.getArguments().getString("isValidSubscriber");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if(this.product!=null)
            {
                showDetails();
            }

        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Runs even when product is null; the click handlers then fail inside their own catch
        // blocks.
        setListeners();
    }

    private void showDetails()
    {
        try{
            if(this.product!=null)
            {
                // Every key below must be present, including the gift-certificate keys on ordinary
                // products. One missing key throws JSONException before any view changes, and the
                // outer catch leaves the row at its layout defaults.
                String productID = this.product.getString("pr_id").trim();
                String productParentId = this.product.getString("pr_parentid").trim();

                String designNo = this.product.getString("gc_design").trim();
                String gradeCategory= this.product.getString("cg_id").trim();
                String eDeliveryType = this.product.getString("gc_delivery_type").trim();
                String amtgiftcertifi = this.product.getString("gc_amount").trim();
                String itemtype = this.product.getString("gc_item").trim();
                String ImageUrl = this.product.getString("gc_design_img").trim();
                String checkTitle = this.product.getString("pr_ttle").trim() ;
                String condition = this.product.getString("condition_name").trim() ;
                String hideadultimage = this.product.getString("hideadultimage").trim() ;
                String bigimage = this.product.getString("pr_bimg").trim() ;
                String strMSRP = this.product.getString("mn_name").trim() ;
                String advord = this.product.getString("pr_advord").trim();
                String releaseDate = this.product.getString("pr_reldt").trim();
                // pr_price and pr_lprice are parsed as doubles, so a non-numeric value throws here
                // just as a missing key does.
                double price = Double.valueOf(this.product.getString("pr_price").trim());
                double lprice = Double.valueOf(this.product.getString("pr_lprice").trim());
                String qty = this.product.getString("sc_qty").trim();
                String sEmail = this.product.getString("gc_email").trim();
                String mailDelDate = "";
                String emailDeliver = "";

                String shipadd="", full_address= this.product.getString("full_address").trim();

                // The condition is appended with no separator, after its &nbsp; entities are
                // turned into spaces.
                if ((!condition.trim().isEmpty())) {
                    checkTitle = checkTitle + condition.replace("&nbsp;"," ");
                }
                // For gift certificates, online delivery parses delivery_date as dd/MM/yyyy. That
                // yields midnight, so a date of today is not after now and shows the
                // within-one-business-day text, while a later date is shown in the default locale
                // date format. Mail delivery shows full_address, and any other delivery type
                // leaves shipadd empty, which hides the ship-to row.
                if (itemtype.trim().equals("1")) {
                    mailDelDate = this.product.getString("delivery_date").trim();
                    if (eDeliveryType.trim().toLowerCase().equals("online")) {
                        emailDeliver = "Email Delivery" + " - " + sEmail;
                        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                        // An unparseable date throws ParseException, caught at the end, which
                        // leaves the title unset.
                        Date strDate = formatter.parse(mailDelDate.trim());
                        if (strDate.after(new Date())) {
                            DateFormat formatterMyFormatt = DateFormat.getDateInstance();
                            shipadd = "To be delivered - " +
                                    formatterMyFormatt.format(
                                            new SimpleDateFormat("dd/MM/yyyy")
                                                    .parse(mailDelDate.trim()));
                        } else {
                            shipadd = "To Be Delivered" + " \u2013 " + "Within One Business Day" ;
                        }
                    } else if (eDeliveryType.trim().toLowerCase().equals("mail")) {
                        emailDeliver = "Mail Order Delivery";
                        shipadd = full_address;
                    } else {
                        shipadd = "";
                    }
                    // For example, a mail certificate's title becomes the title followed by "
                    // (Mail Order Delivery)".
                    if (!emailDeliver.trim().isEmpty()) {
                        checkTitle = checkTitle + " (" + emailDeliver + ")";
                    }
                    if (shipadd.trim().isEmpty()) {
                        publisherText.setVisibility(View.GONE);
                        byLayout.setVisibility(View.GONE);
                        byLabel.setVisibility(View.GONE);
                    } else {
                        publisherText.setVisibility(View.VISIBLE);
                        byLayout.setVisibility(View.VISIBLE);
                        byLabel.setVisibility(View.VISIBLE);
                        publisherText.setText(shipadd.trim());
                        byLabel.setText("Ship to : ");
                    }
                } else {
                    // The publisher row's visibility is not changed here; the quantity branch
                    // below makes byLayout visible for these items.
                    publisherText.setText(strMSRP);
                    byLabel.setText("By");
                }
                // comic title is done here.

                titleText.setText(checkTitle);
                // Advance orders ("1") show a release line and hide the ship button. Otherwise the
                // subscriber flag decides it.
                if (advord.trim().equals("1")) {
                    DateUtils normalizeDate = new DateUtils();
                    String sReleaseDate = normalizeDate.normalizeDateTime(releaseDate);
                    sReleaseDate = "Releases " + sReleaseDate ;
                    releaseInfoText.setText(sReleaseDate);
                    shipButton.setVisibility(View.GONE);
                } else {

                    if (validSubscriber.trim().equals("1")) {
                        shipButton.setVisibility(View.VISIBLE);
                    } else {
                        shipButton.setVisibility(View.GONE);
                    }
                    releaseInfoText.setVisibility(View.GONE);
                }
                     //Add image here:
                ImageLoader imageLoader = new ImageLoader();
                // Gift certificates load their design from gc_design_img and fall back to the
                // placeholder when it is empty. For other products, pr_bimg "1" with
                // hideadultimage "1" gives the default image, pr_bimg "1" alone loads by parent
                // ID, and anything else shows the placeholder.
                if (itemtype.trim().equals("1"))
                {
                    if(ImageUrl.trim().length()>0)
                    {
                        imageLoader.loadImageFromCode(ImageUrl.trim(),productImageView);
                    }else
                    {
                        imageLoader.showPlaceholder(productImageView);
                    }
                }else
                {
                    if (bigimage.trim().equals("1"))
                    {
                        if(hideadultimage.trim().equals("1"))
                        {
                            imageLoader.loadDefaultImage(productImageView);
                        }else {
                            imageLoader.loadProductImage(Long.valueOf(productParentId),productImageView);
                        }

                    }else
                    {
                        imageLoader.showPlaceholder(productImageView);
                    }
                }

                //product price is done here
                if (itemtype.trim().equals("1")) {
                    lprice = Double.valueOf(amtgiftcertifi.trim());
                    price = Double.valueOf(amtgiftcertifi.trim());
                }

                // Compares the parsed doubles exactly. For pr_lprice 3.99 and pr_price 4.99, the
                // list text shows 3.99 formatted, the regular text shows 4.99 struck through, and
                // the sale text gets the discount label computed from both.
                if (lprice == price) {
                    listPriceText.setText(PriceFormatter.formatPrice( Double.valueOf(lprice)));
                    regularPriceText.setVisibility(View.GONE);
                    salePriceText.setVisibility(View.GONE);
                } else {
                    listPriceText.setText(PriceFormatter.formatPrice( Double.valueOf(lprice)));
                    regularPriceText.setText(PriceFormatter.formatUsPrice( Double.valueOf(price)));
                    PriceFormatter.strikeThrough(regularPriceText);
                    salePriceText.setText(PriceFormatter.formatDiscountLabel( Double.valueOf(price), Double.valueOf(lprice)));
                }
                // Gift certificates show the quantity as fixed text and hide save and ship; ship
                // stays hidden even for subscribers.
                if (itemtype.trim().equals("1")) {
                    shipButton.setVisibility(View.GONE);
                    saveButton.setVisibility(View.GONE);
                    qtyLayout.setVisibility(View.GONE);
                    qtyText.setVisibility(View.VISIBLE); //set visible
                    qtyText.setText(qty);
                } else {
                    qtyText.setVisibility(View.GONE);
                    qtyLayout.setVisibility(View.VISIBLE);
                    byLayout.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.VISIBLE);
                    // The spinner position equals the quantity, so quantity n selects position n;
                    // a non-numeric sc_qty throws and skips the ship check below.
                    qtySpinner.setSelection(Integer.valueOf(qty));

                    // Can only turn the ship button on; the earlier advance-order branch may
                    // already have shown or hidden it.
                    if (advord.trim().equals("0") && validSubscriber.trim().equals("1")) {
                        shipButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }catch (Exception ex)
        {
            System.out.println("Example Shop:CartItemJSON --> setDetails --> Exception:" + ex.getMessage());
        }

    }

    private void setListeners()
    {
        // Removing is a quantity update to "0".
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String productId = product.getString("pr_id");
                    updateQuantity(productId, "0");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


        // product is read only at click time, so a null product throws inside this handler and is
        // caught.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String productId = product.getString("pr_id");
                    saveItem(productId, "A");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        shipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Does nothing until the detail view model holds a response with prDetail; the
                    // ID sent is that object's pr_id, trimmed.
                    if (!CheckoutUtils.isMissingObject(detailViewModel.getLatestResponse().getData(), "prDetail")) {
                        JSONObject resultObject = detailViewModel.getLatestResponse().getData().getJSONObject("prDetail");
                        shipWithPullList(resultObject.getString("pr_id").trim());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        qtySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Skips the selection event fired when the spinner is first laid out
            boolean initialized = false;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (initialized) {
                        // The position is sent as the new quantity: choosing position 2 sends "2",
                        // and position 0 sends "0", the same request the remove button makes.
                        updateQuantity(product.getString("pr_id").trim(), String.valueOf(position));
                    } else {
                        initialized = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    private void updateQuantity(String productId, String quantity) {

        // The view model is fetched from this fragment's provider, so repeated calls reuse one
        // instance.
        EventViewModel cartViewModel = ViewModelProviders.of(this).get(EventViewModel.class);

        // The result is not inspected: any emitted response tells the listener to refresh and
        // hides the loading dialog. Observing with the fragment as owner ties the callback to the
        // fragment's lifecycle.
        cartViewModel.loadEventSearch(AppConstants.shopperId,String.valueOf(productId) , quantity).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse result) {

                listener.onPromoApplied();
                LoadingDialog.hide();

            }
        });
    }

    private void shipWithPullList(String productId) {

        // Handles the response the same way as updateQuantity, but through the subscription view
        // model held in a field.
        subscriptionViewModel.addToPullList(AppConstants.shopperId,String.valueOf(productId))
                .observe(this, new Observer<ApiResponse>() {
                    @Override
                    public void onChanged(ApiResponse result) {

                        listener.onPromoApplied();
                        LoadingDialog.hide();


                    }
                });
    }

    private void saveItem(String productId, String action) {

        ComicViewModel comicViewModel = ViewModelProviders.of(this).get(ComicViewModel.class);

        // Unlike the other two callbacks, this one catches exceptions from the listener call.
        comicViewModel.loadComicEvents(AppConstants.shopperId,String.valueOf(productId) , action).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse result) {
                try {
                    listener.onPromoApplied();
                    LoadingDialog.hide();
                } catch (Exception ex){
                    ex.printStackTrace();
                }

            }
        });
    }

}
