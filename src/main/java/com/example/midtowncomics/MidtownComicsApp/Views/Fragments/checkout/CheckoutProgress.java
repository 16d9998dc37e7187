/*
 * Highlights the current checkout step among shipping, payment and review by painting its row blue
 * and the other two rows light grey. The three rows are looked up in onViewCreated, so
 * setCurrentStep only works after the view exists.
 */
package com.example.midtowncomics.MidtownComicsApp.Views.Fragments.checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.midtowncomics.R;

public class CheckoutProgress extends Fragment {

    LinearLayout shippingLayout;
    LinearLayout paymentLayout;
    LinearLayout reviewLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(
                R.layout.page_checkout_progress,
                container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        shippingLayout = (LinearLayout) view.findViewById(R.id.shipping);
        paymentLayout = (LinearLayout) view.findViewById(R.id.payment);
        reviewLayout = (LinearLayout) view.findViewById(R.id.review);

    }

    public void setCurrentStep(String step) {

        // The match ignores case; a step name other than the three known ones leaves the colors
        // unchanged.
        step = step.toLowerCase();

        if(step.equals("shipping")) {
            highlightStep(shippingLayout, paymentLayout, reviewLayout);
        }

        if(step.equals("payment")) {
            highlightStep(paymentLayout, shippingLayout, reviewLayout);
        }

        if(step.equals("review")) {
            highlightStep(reviewLayout, paymentLayout, shippingLayout);
        }

    }

    /**
     * Only the first layout gets the highlight color; the order of the other two does not matter
     * because both turn grey.
     */
    private void highlightStep(LinearLayout layout1, LinearLayout layout2, LinearLayout layout3){

        layout1.setBackgroundColor(getResources().getColor(R.color.mtBlue));
        layout2.setBackgroundColor(getResources().getColor(R.color.grey_light));
        layout3.setBackgroundColor(getResources().getColor(R.color.grey_light));

    }
}
