/*
 * Shows a weekly-release card on the home page: a heading, one product image and four release-date
 * labels, all filled from a JSON summary passed to newInstance. newInstance stores the summary as
 * a string argument. onViewCreated binds the views, parses that string into the summary field,
 * then calls populateData and initLinks in that order. populateData stores JSON objects as view
 * tags, and the click handlers set up by initLinks read those tags to choose a destination.
 * Navigation runs through a FrameSwitcher on the activity's fragment manager, and goes to the
 * login page instead whenever AppConstants.isLoggedIn is false at click time.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.account.LoginFragment;
import app.checkout2.AppConstants;
import app.dialogs.ProductDetailFragment;
import app.navigation.FrameSwitcher;
import app.ui.ImageLoader;

import com.midtowncomics.R;

import org.json.JSONObject;

public class HomeWeeklyReleaseFragment extends Fragment {

    /**
     * Built in onViewCreated on the activity's fragment manager, so the pages it opens replace
     * frames at activity level rather than inside this card.
     */
    FrameSwitcher navigator;
    /**
     * Parsed copy of the argument. Its expected keys are pr_parentid, pr_id and a comicsDatesList
     * array of at least four objects, each with display_text and comicsdate. It stays null when
     * the argument is missing or cannot be parsed, and populateData then leaves every view as
     * inflated.
     */
    public org.json.JSONObject summary = null;

    /**
     * The four date labels map to comicsDatesList entries 0 to 3 in order; each shows its entry's
     * display_text and carries the whole entry as its tag.
     */
    TextView headingText,releaseDate1View,releaseDate2View,releaseDate3View,releaseDate4View;
    ImageView productImage;

    /**
     * objSummary must not be null. Only its string form is stored, and onViewCreated parses it
     * back into a new JSONObject.
     */
    public static HomeWeeklyReleaseFragment newInstance(JSONObject objSummary) {

        Bundle bundle = new Bundle();
        HomeWeeklyReleaseFragment dialog = new HomeWeeklyReleaseFragment();
        // This key must match the one read and then removed in onViewCreated.
        bundle.putString("objWeeklyReleaseSummary",objSummary.toString());
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.page_home_weekly_release_summary, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        System.out.println("ContentValues:::::::::: HomeWeeklyReleaseSummary --> onSaveInstanceState:");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getActivity() must be non-null here, so this only works while the fragment is attached
        // to an activity.
        navigator = new FrameSwitcher(getActivity().getSupportFragmentManager());
        headingText = view.findViewById(R.id.tvWeeklyReleaseHeading);
        productImage = view.findViewById(R.id.ivProductImage);
        releaseDate1View = view.findViewById(R.id.tvWeeklyReleaseDate1);
        releaseDate2View = view.findViewById(R.id.tvWeeklyReleaseDate2);
        releaseDate3View = view.findViewById(R.id.tvWeeklyReleaseDate3);
        releaseDate4View = view.findViewById(R.id.tvWeeklyReleaseDate4);


        // The argument is removed once parsed. A later onViewCreated on the same instance finds no
        // string and keeps the previous summary. Any parse failure is swallowed and leaves summary
        // as it was, null on the first pass.
        try {
            Bundle args = this.getArguments();

            if (args!=null) {
                if (args.getString("objWeeklyReleaseSummary")!=null)
                {
                    //Retrieve data from the arguments
                    summary = new JSONObject(args.getString("objWeeklyReleaseSummary"));

                    //Clear data
                    args.remove("objWeeklyReleaseSummary");
                }
            }
        }
        catch (Exception ex){}

        // populateData sets the tags that initLinks' handlers read when clicked. If summary is
        // null, no tags are set: the date handlers then open the undated weekly release page, and
        // the image handler's getString on a null tag throws and the click is dropped.
        populateData();
        initLinks();

    }


    private void populateData()
    {
        try {

            if (summary!=null)
            {
                // Must be a decimal number for Long.parseLong below. If it is not, that call
                // throws after the date labels and the image tag are already set, so only the
                // image load and the height cap are skipped.
                String parentID = summary.getString("pr_parentid").trim();
                // All four indexes must exist before anything is shown. For example, with three
                // entries, index 3 throws at the fourth line of this group, before any setTag or
                // setText, so no label changes.
                String comicsDate1 = summary.getJSONArray("comicsDatesList").getJSONObject(0).getString("display_text").trim();
                String comicsDate2 = summary.getJSONArray("comicsDatesList").getJSONObject(1).getString("display_text").trim();
                String comicsDate3 = summary.getJSONArray("comicsDatesList").getJSONObject(2).getString("display_text").trim();
                String comicsDate4 = summary.getJSONArray("comicsDatesList").getJSONObject(3).getString("display_text").trim();

                // The tag holds the whole date entry, not only its text, so the click handler can
                // read its comicsdate key.
                releaseDate1View.setTag(summary.getJSONArray("comicsDatesList").getJSONObject(0));
                releaseDate2View.setTag(summary.getJSONArray("comicsDatesList").getJSONObject(1));
                releaseDate3View.setTag(summary.getJSONArray("comicsDatesList").getJSONObject(2));
                releaseDate4View.setTag(summary.getJSONArray("comicsDatesList").getJSONObject(3));

                releaseDate1View.setText(comicsDate1);
                releaseDate2View.setText(comicsDate2);
                releaseDate3View.setText(comicsDate3);
                releaseDate4View.setText(comicsDate4);

                // The image click handler reads pr_parentid and pr_id back from this tag.
                productImage.setTag(summary);
                //Load Product Image
                new ImageLoader().loadProductImage(Long.parseLong(parentID), productImage);
                // The 800-pixel cap on height only takes effect if the ImageView also adjusts its
                // bounds to the drawable.
                productImage.setMaxHeight(800);
            }


        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Handlers read AppConstants.isLoggedIn when clicked, not when attached, so signing in later
     * changes where the next click goes without rebinding.
     */
    void initLinks()
    {
        try {
            headingText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // A signed-in user gets the full weekly release list with no date chosen;
                        // anyone else gets the login page.
                        if (AppConstants.isLoggedIn) {
                            WeeklyReleasesFragment myPage = new WeeklyReleasesFragment();
                            navigator.switchFrame(myPage,"weeklyReleasePage");
                        } else {
                            LoginFragment myPage = new LoginFragment();
                            navigator.switchFrame(myPage,"Login");
                        }
                    }
                    catch (Exception ex)
                    {
                    }
                }
            });

            productImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        JSONObject objContentSummary = (JSONObject)v.getTag();
                        // Opens product details as a dialog on this fragment's child fragment
                        // manager, so it belongs to this card instead of replacing the activity
                        // frame. Both ids are trimmed before use.
                        ProductDetailFragment.newInstance(objContentSummary.getString("pr_parentid").trim(),objContentSummary.getString("pr_id").trim()).show(getChildFragmentManager(),"Modal");



                    }
                    catch (Exception ex)
                    {
                    }
                }
            });

            releaseDate1View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        JSONObject objContentSummary = (JSONObject)v.getTag();
                        // The tag is null when populateData never reached setTag, and then the
                        // undated weekly release page opens instead.
                        if (AppConstants.isLoggedIn) {
                            if (objContentSummary!=null) {

                                // The entry's comicsdate selects which week to open; the second
                                // constructor argument is passed empty.
                                WeeklyReleasesFragment myPage = new WeeklyReleasesFragment(objContentSummary.getString("comicsdate"), "");
                                navigator.switchFrame(myPage,"weeklyReleasePage");
                            } else {
                                WeeklyReleasesFragment myPage = new WeeklyReleasesFragment();
                                navigator.switchFrame(myPage,"weeklyReleasePage");
                            }
                        } else {
                            LoginFragment myPage = new LoginFragment();
                            navigator.switchFrame(myPage,"Login");
                        }
                    }
                    catch (Exception ex)
                    {
                    }
                }
            });

            // Same routing as the first label, using comicsDatesList entry 1.
            releaseDate2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        JSONObject objContentSummary = (JSONObject)v.getTag();
                        if (AppConstants.isLoggedIn) {
                            if (objContentSummary!=null) {

                                WeeklyReleasesFragment myPage = new WeeklyReleasesFragment(objContentSummary.getString("comicsdate"), "");
                                navigator.switchFrame(myPage,"weeklyReleasePage");
                            } else {
                                WeeklyReleasesFragment myPage = new WeeklyReleasesFragment();
                                navigator.switchFrame(myPage,"weeklyReleasePage");
                            }
                        } else {
                            LoginFragment myPage = new LoginFragment();
                            navigator.switchFrame(myPage,"Login");
                        }
                    }
                    catch (Exception ex)
                    {
                    }
                }
            });

            // Same routing as the first label, using comicsDatesList entry 2.
            releaseDate3View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        JSONObject objContentSummary = (JSONObject)v.getTag();
                        if (AppConstants.isLoggedIn) {
                            if (objContentSummary!=null) {

                                WeeklyReleasesFragment myPage = new WeeklyReleasesFragment(objContentSummary.getString("comicsdate"), "");
                                navigator.switchFrame(myPage,"weeklyReleasePage");
                            } else {
                                WeeklyReleasesFragment myPage = new WeeklyReleasesFragment();
                                navigator.switchFrame(myPage,"weeklyReleasePage");
                            }
                        } else {
                            LoginFragment myPage = new LoginFragment();
                            navigator.switchFrame(myPage,"Login");
                        }
                    }
                    catch (Exception ex)
                    {
                    }
                }
            });

            // Same routing as the first label, using comicsDatesList entry 3.
            releaseDate4View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        JSONObject objContentSummary = (JSONObject)v.getTag();
                        if (AppConstants.isLoggedIn) {
                            if (objContentSummary!=null) {

                                WeeklyReleasesFragment myPage = new WeeklyReleasesFragment(objContentSummary.getString("comicsdate"), "");
                                navigator.switchFrame(myPage,"weeklyReleasePage");
                            } else {
                                WeeklyReleasesFragment myPage = new WeeklyReleasesFragment();
                                navigator.switchFrame(myPage,"weeklyReleasePage");
                            }
                        } else {
                            LoginFragment myPage = new LoginFragment();
                            navigator.switchFrame(myPage,"Login");
                        }
                    }
                    catch (Exception ex)
                    {
                    }
                }
            });

        }
        catch (Exception ex)
        {
        }
    }
}
