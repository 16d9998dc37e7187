/*
 * Shows a deal card on the home screen with a product image, a percentage-off label and an
 * hours/minutes/seconds countdown. newInstance writes the summary JSON as a string into the
 * arguments under "objDODSummary". onViewCreated finds the views, parses that string back into
 * summary, then calls bindSummary and setClickListeners. bindSummary starts the countdown and
 * fills the card. The CountDownTimer built in startCountdown writes into the three countdown
 * TextViews on every tick, so onDestroyView cancels it before those views go away. A parse failure
 * is swallowed, leaving summary null, so only the countdown appears.
 */
package app.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.midtowncomics.R;

import app.navigation.FrameSwitcher;
import app.ui.DateUtils;
import app.ui.ImageLoader;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HomeDodSummaryFragment extends Fragment {
    /**
     * Built in onViewCreated from the hosting activity's support fragment manager; both click
     * handlers use it to swap in the deal page.
     */
    FrameSwitcher navigator;
    /**
     * Stays null when the argument is missing or is not valid JSON; bindSummary then only starts
     * the countdown.
     */
    public JSONObject summary = null;

    TextView headingView;
    ImageView productImage;
    TextView discountView;
    TextView hoursLeftView;
    TextView minsLeftView;
    TextView secsLeftView;
    /**
     * Two-digit parts of the remaining time, rewritten on every tick just before they are set on
     * the countdown views.
     */
    String hours;
    String mins;
    String secs;
    /**
     * Holds a running timer from startCountdown until onDestroyView cancels it and clears the
     * field.
     */
    CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_home_dod_summary, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getActivity() is non-null here because onViewCreated runs while the fragment is
        // attached.
        navigator = new FrameSwitcher(getActivity().getSupportFragmentManager());
        this.headingView = view.findViewById(R.id.tvDODHeading);
        this.productImage = view.findViewById(R.id.ivProductImage);
        this.discountView = view.findViewById(R.id.tvDiscount);
        this.hoursLeftView = view.findViewById(R.id.tvHoursLeft);
        this.minsLeftView = view.findViewById(R.id.tvMinsLeft);
        this.secsLeftView = view.findViewById(R.id.tvSecsLeft);

        try {
            // Without newInstance, getArguments() is null and the resulting exception is caught,
            // leaving summary null.
            String summaryString = this.getArguments().getString("objDODSummary");
            this.summary = new JSONObject(summaryString);
        } catch (Exception ignored) { }

        // Must run after the findViewById calls, because bindSummary and the timer ticks write
        // into those views.
        bindSummary();
        setClickListeners();
    }

    /**
     * Stores the summary as a JSON string because a Bundle cannot hold a JSONObject. A null
     * pageSummary throws here.
     */
    public static HomeDodSummaryFragment newInstance(JSONObject pageSummary) {
        Bundle args = new Bundle();
        HomeDodSummaryFragment homeDodSummaryFragment = new HomeDodSummaryFragment();
        args.putString("objDODSummary", pageSummary.toString());
        homeDodSummaryFragment.setArguments(args);
        return homeDodSummaryFragment;
    }

    @SuppressLint("SetTextI18n")
    private void bindSummary() {
        try{
            // Runs before the summary check, so the countdown appears even when there is no
            // summary.
            startCountdown();

            if(this.summary != null){
                // getString throws when "pr_parentid" or "dealpercentage" is missing, which skips
                // the image and the discount label. The optString reads return an empty string
                // instead.
                String parentID = this.summary.getString("pr_parentid").trim();
                String productID = this.summary.optString("pr_id").trim();
                String dealDate = this.summary.optString("dealdate").trim();
                String releaseDate = this.summary.optString("pr_reldt").trim();
                String dealPercentage = this.summary.getString("dealpercentage").trim();

                this.productImage.setTag(this.summary);
                ImageLoader imageLoader = new ImageLoader();
                // A non-numeric parent id makes Long.parseLong throw, so the discount label is
                // never set.
                imageLoader.loadProductImage(Long.parseLong(parentID), this.productImage);
                this.productImage.setMaxHeight(800);
                // The deal is a fraction, multiplied by 100 for display: "0.25" shows "25% OFF".
                int discount = (int) Math.round(Double.valueOf(dealPercentage) * 100);

                // Math.round rounds a half upward, so "0.125" gives 12.5, then 13, shown as "13%
                // OFF".
                this.discountView.setText(String.valueOf(discount) + "% OFF");
            }
        }
        catch (Exception ignored) { }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        System.out.println("ContentValues:::::::::: HomeDODSummary --> onSaveInstanceState:");
    }

    @Override
    public void onDestroy() {
        // Relies on the arguments that newInstance sets. This call is outside any try, so null
        // arguments would throw here.
        if (getArguments().getString("objDODSummary") != null) {
            getArguments().remove("objDODSummary");
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops further onTick calls. Without it, ticks would keep setting text on
        // views from a destroyed layout.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Counts down from the current clock time to 23:59:00 of the same day.
    private void startCountdown(){
        DateUtils dateUtils = new DateUtils();
        String eastTimeNow = dateUtils.getEasternTimeNow();
        // Missing parts stay 0, so "14:30" is read as 14:30:00. A non-numeric part throws out of
        // startCountdown into bindSummary's catch, before the card is filled.
        String[] timeParts = eastTimeNow.split(":");
        int hour = 0;
        int min = 0;
        int sec = 0;
        for(int i = 0; i < timeParts.length; i++){
            if(i == 0){
                hour = Integer.parseInt(timeParts[0].trim());
            }
            else if(i == 1){
                min = Integer.parseInt(timeParts[1].trim());
            }
            else if(i == 2){
                sec = Integer.parseInt(timeParts[2].trim());
            }
        }
        // Keeps the device's current date and default time zone and replaces only the time fields,
        // so both instants fall on the same day. Milliseconds come from the same calendar and
        // cancel out in the difference.
        Calendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.set(Calendar.HOUR_OF_DAY, hour);
        gregorianCalendar.set(Calendar.MINUTE, min);
        gregorianCalendar.set(Calendar.SECOND, sec);
        Date date1 = gregorianCalendar.getTime();

        gregorianCalendar.set(Calendar.HOUR_OF_DAY, 23);
        gregorianCalendar.set(Calendar.MINUTE, 59);
        gregorianCalendar.set(Calendar.SECOND, 0);
        Date date2 = gregorianCalendar.getTime();

        // Example: at 14:30:15 the difference to 23:59:00 is 9 h 28 m 45 s, or 34,125,000 ms. At
        // or after 23:59:00 the value is zero or negative, and CountDownTimer calls onFinish at
        // once.
        long diff = date2.getTime() - date1.getTime();
        // Ticks every 1000 ms. The timer is kept so that onDestroyView can cancel it before it
        // finishes.
        countDownTimer = new CountDownTimer(diff, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Hours are not reduced modulo a day, while minutes and seconds are reduced modulo
                // 60. Example: 34,125,000 ms formats as "09:28:45", which the split below turns
                // into "09", "28" and "45".
                String t =  String.format(Locale.US, "%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1)
                );

                String[] timeParts = t.split(":");

                for(int i = 0; i < timeParts.length; i++){
                    if(i == 0){
                        hours = timeParts[0].trim();
                    }
                    else if(i == 1){
                        mins = timeParts[1].trim();
                    }
                    else if(i == 2){
                        secs = timeParts[2].trim();
                    }
                }
                hoursLeftView.setText(hours);
                minsLeftView.setText(mins);
                secsLeftView.setText(secs);
            }

            @Override
            public void onFinish() {
                // Shows 00 in all three fields, both when the deadline passes and when the start
                // was already past it.
                hoursLeftView.setText("00");
                minsLeftView.setText("00");
                secsLeftView.setText("00");
            }
        }.start();
    }

    /**
     * The heading and the image both open a new DealOfTheDayFragment under the tag "DODPage". Any
     * navigation failure is swallowed in the handler.
     */
    void setClickListeners(){
        try{
            headingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        Fragment nextFragment = new DealOfTheDayFragment();
                        navigator.switchFrame(nextFragment, "DODPage");
                    }
                    catch (Exception ignored) {}
                }
            });

            productImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        Fragment nextFragment = new DealOfTheDayFragment();
                        navigator.switchFrame(nextFragment, "DODPage");
                    }
                    catch (Exception ignored) {}
                }
            });
        }
        catch (Exception ignored) { }
    }

}
