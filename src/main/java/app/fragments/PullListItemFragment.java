/*
 * Shows one pull-list subscription from the "objPullList" argument, with a title marked regular or
 * non-regular, an image, a quantity and a remove control. onViewCreated creates the ViewModel,
 * finds the views, parses the JSON, wires the remove click and binds the fields. Removing sends
 * the subscription id with quantity "0" and flag "1". On the reply it records quantity "0" for
 * that subscription in CacheManager, notifies listeners and asks a PullListDialogFragment host to
 * refresh.
 */
package app.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.midtowncomics.R;

import app.dialogs.PullListDialogFragment;

import org.json.JSONObject;

import app.ui.ImageLoader;
import app.common.CacheManager;
import app.common.LoadingDialog;
import app.api.ApiResponse;
import app.checkout2.AppConstants;
import app.viewmodel.OrderQueryViewModel;

public class PullListItemFragment extends Fragment {

    /**
     * Used only by refreshHost; hosts of other types are not refreshed.
     */
    Fragment currentHost;
    public PullListItemFragment(Fragment host)
    {
        this.currentHost = host;
    }

    JSONObject pullListData = null;

    TextView titleView;
    ImageView productImage;
    TextView qtyView;
    TextView removeView;

    OrderQueryViewModel pullListRequest;

    private void refreshHost()
    {
        if (currentHost instanceof PullListDialogFragment) {

            PullListDialogFragment host = ((PullListDialogFragment)currentHost);
            host.refresh();
        }
    }

    private void bindClickListeners()
    {
        removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the su_id that bindPullList stored, so a click depends on binding
                // having succeeded.
                String subscriptionId = v.getTag().toString();

                removeFromPullList(subscriptionId,"0","1");
            }
        });
    }

    public static PullListItemFragment newInstance(JSONObject pullList,Fragment host)
    {
        Bundle args = new Bundle();
        PullListItemFragment fragment = new PullListItemFragment(host);
        args.putString("objPullList",pullList.toString());
        fragment.setArguments(args);

        return fragment;
    }

    private void bindPullList()
    {
        try
        {
            if(pullListData != null)
            {
                String subscriptionId = pullListData.getString("su_id").trim();
                String productId = pullListData.getString("pr_id").trim();
                String productTitle = pullListData.getString("su_title").trim();
                String isRegular = pullListData.getString("su_count").trim();
                String bannerImage = pullListData.getString("pr_bimg").trim();
                String qty = pullListData.getString("sd_qty").trim();

                // su_count "1" marks a regular subscription; the bold markup is rendered by
                // Html.fromHtml, e.g. "Title(<b>regular</b>)".
                String title = isRegular.trim().equals("1") ?  productTitle + "(<b>regular</b>)": productTitle + "(<b>non-regular</b>)";
                titleView.setText(Html.fromHtml(title));
                qtyView.setText(qty);

                ImageLoader imageLoaderAPI = new ImageLoader();

                if(bannerImage.trim().equals("1"))
                {
                    // Loaded by product id, whereas the product row loads by parent id.
                    imageLoaderAPI.loadProductImage(Long.valueOf(productId),productImage);
                }
                else
                {
                    imageLoaderAPI.loadPlaceholder(productImage);
                }

                removeView.setTag(subscriptionId);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * The reply is not inspected: once any response arrives, the subscription is cached with
     * quantity "0", listeners are notified and the host list is refreshed.
     */
    private void removeFromPullList(String subscriptionId,String quantity,String flag)
    {
        pullListRequest.saveSubscription(AppConstants.shopperId,subscriptionId,quantity,flag).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse t) {
                try
                {
                    LoadingDialog.dismissPullListProgress();

                    //GLOBAL
                    CacheManager.updatePullList(subscriptionId,"0");
                    CacheManager.notifyListeners();

                    refreshHost();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pulllist_drop_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must exist before the remove handler can fire, so it is created before the listeners are
        // bound.
        pullListRequest = ViewModelProviders.of(this).get(OrderQueryViewModel.class);

        titleView = (TextView) view.findViewById(R.id.tvProductTitle);
        productImage = (ImageView) view.findViewById(R.id.ivProductImage);
        qtyView = (TextView) view.findViewById(R.id.tvProductQty);
        removeView = (TextView) view.findViewById(R.id.btnRemove);

        try
        {
            if(getArguments().getString("objPullList")!=null)
            {
                pullListData = new JSONObject(getArguments().getString("objPullList"));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        bindClickListeners();
        bindPullList();
    }
}
