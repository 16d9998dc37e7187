/*
 * Drives the store's home screen as an AndroidX Fragment. onViewCreated binds the section views
 * and attaches the tap and spinner handlers. Each onResume first acts on a pending notification
 * flag in AppConstants, then draws the header, sliders, banners and cross-overs held on
 * MainActivity, then asks ProcessViewModel for the Home page data. When that LiveData reports
 * status "0", onChanged pulls each named section out of the JSON payload, using null for missing
 * ones, and passes it to a display method that fills a card, frame, image or spinner, or hides it.
 * Tapped views carry their JSON object as a view tag or spinner value, and the handlers read it
 * back to choose the next screen through FrameSwitcher.
 */
package app.home;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.account.LoginFragment;
import app.account.OrderDetailFragment;
import app.account.WishListFragment;
import app.api.ApiResponse;
import app.carousel.ProductListFragment;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.events.BackPressListener;
import app.common.CacheManager;
import app.events.EventBus;
import app.common.LoadingDialog;
import fragments.FreeShippingFragment;
import fragments.HeroSliderFragment;
import fragments.SeriesCrossoverFragment;
import app.model.SpinnerItem;
import app.navigation.FrameSwitcher;
import app.ui.DateUtils;
import app.ui.ImageLoader;
import viewmodel.ProcessViewModel;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements BackPressListener so the activity can route back presses here. The view fields are
 * found once in onViewCreated and reused by every display method and handler, so none of those may
 * run before onViewCreated has bound them.
 */
public class HomeFragment extends Fragment implements BackPressListener {
    /**
     * Destination codes for push handling. handlePushNotification compares AppConstants.cartId
     * with these strings: "1" leads toward OrderDetailFragment, "2" to a back-issue search, "3" to
     * WeeklyReleasesFragment, "4" to WishListFragment, "5" to a search and "6" to
     * DealOfTheDayFragment. Any other value, "7" included, returns without navigating. The fields
     * are public and assignable, so the mapping holds only while their values stay as set here.
     */
    public String orderDetailType = "1";
    public String backIssuesType = "2";
    public String weeklyReleaseType = "3";
    public String wishListType = "4";
    public String searchType = "5";
    public String dodType = "6";
    public String otherType = "7";

    /**
     * Scoped to this fragment by ViewModelProviders.of(this) in onViewCreated. loadHomeData
     * dereferences it and is reached only through onResume, which the fragment lifecycle places
     * after onViewCreated.
     */
    ProcessViewModel viewModel;

    /**
     * The header text and the view-all button both open a WeeklyReleasesFragment built with no
     * arguments. setupListeners reads these two fields directly, so they must be bound before it
     * runs.
     */
    TextView weeklyReleaseHeader;
    Button weeklyReleaseViewAllButton;
    /**
     * Each of the seven product sections uses the same triple of fields. The container is shown or
     * hidden as a whole, the frame receives a ProductListFragment, and the progress bar is shown
     * in onViewCreated and hidden by the section's display method once a response with status "0"
     * arrives, whether or not that response carries the section.
     */
    LinearLayout newReleasesContainer;
    FrameLayout newReleasesFrame;
    ProgressBar newReleasesProgress;

    LinearLayout recommendedForYouContainer;
    FrameLayout recommendedForYouFrame;
    ProgressBar recommendedForYouProgress;

    LinearLayout preOrdersContainer;
    FrameLayout preOrdersFrame;
    ProgressBar preOrdersProgress;

    LinearLayout recommendedBIContainer;
    FrameLayout recommendedBIFrame;
    ProgressBar recommendedBIProgress;

    LinearLayout bestSellersContainer;
    FrameLayout bestSellersFrame;
    ProgressBar bestSellersProgress;

    LinearLayout mtExclusiveContainer;
    FrameLayout mtExclusiveFrame;
    ProgressBar mtExclusiveProgress;

    LinearLayout recentlyViewContainer;
    FrameLayout recentlyViewFrame;
    ProgressBar recentlyViewProgress;

    /**
     * Hidden in onViewCreated and shown only when displayHeader gets a non-empty list. Its tag
     * then holds the first list entry, which its click handler reads.
     */
    ImageButton headerButton;

    /**
     * Visible only while a non-empty cross-over array has been put into it.
     * displaySeriesCrossOvers hides it for null or empty input.
     */
    FrameLayout seriesCrossoverFrame;
    Button previewsButton;

    FrameLayout heroSliderFrame;

    /**
     * Calls onHomeCreated on MainActivity as soon as the fragment is created. The cast and the
     * call sit in a catch-all, so a host of another type or a null activity only skips that call
     * and does not stop creation.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            MainActivity activity = (MainActivity) getActivity();
            activity.onHomeCreated();
        } catch (Exception ex) {
        }
        System.out.println("Acme Store:Home --> onCreate:");
    }

    /**
     * Inflates page_home with attachToRoot false because the fragment manager adds the returned
     * view to the container itself. View lookups happen afterwards in onViewCreated.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        System.out.println("Acme Store:Home --> onCreateView:");
        View homeLayout = inflater.inflate(R.layout.page_home, container, false);
        return homeLayout;
    }

    /**
     * Runs on every return to the screen, not only the first. The notification flag is checked
     * before the page is drawn, and then loadForm redraws the sections held by the activity and
     * requests fresh page data. handlePushNotification catches its own exceptions, so loadForm
     * still runs even after a notification has started navigation elsewhere.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            handlePushNotification();
            loadForm();
        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> onResume --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Puts nothing into outState. The screen is rebuilt on each onResume from MainActivity fields
     * and a new request, so nothing needs to come back from the bundle.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        System.out.println("ContentValues:::::::::: Home --> onSaveInstanceState:");
    }

    /**
     * Binds every view field that the display methods and handlers use. Any display call made
     * before this method would dereference null fields and be caught and logged by that method.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        System.out.println("Acme Store:Home --> onViewCreated:");

        // This cast is not guarded, so getActivity() must yield a MainActivity here. beforeHomeViewSetup
        // runs before any view is bound, and afterHomeViewSetup runs after the listeners are
        // attached.
        MainActivity activity = (MainActivity) getActivity();
        activity.beforeHomeViewSetup();

        // Registers this fragment with EventBus each time a view is created for it.
        EventBus.register(this);

        // The provider is keyed on this fragment and not on its view, so a recreated view gets the
        // same ProcessViewModel instance for as long as the fragment itself lives.
        viewModel = ViewModelProviders.of(this).get(ProcessViewModel.class);

        weeklyReleaseHeader = view.findViewById(R.id.tvWeeklyReleaseHeader);
        weeklyReleaseViewAllButton = view.findViewById(R.id.btnWeeklyReleaseViewAll);

        newReleasesContainer = view.findViewById(R.id.llFeaturesNewReleasesContainer);
        newReleasesFrame = view.findViewById(R.id.flFeaturesNewReleases);
        newReleasesProgress = view.findViewById(R.id.pbNewReleases);
        // Stays visible until displayNewReleasesSection runs. The six sections below follow the
        // same rule with their own bars.
        newReleasesProgress.setVisibility(View.VISIBLE);

        recommendedForYouContainer = view.findViewById(R.id.llRecommendedForYouContainer);
        recommendedForYouFrame = view.findViewById(R.id.flRecommendedForYou);
        recommendedForYouProgress = view.findViewById(R.id.pbRecommendedForYou);
        recommendedForYouProgress.setVisibility(View.VISIBLE);

        preOrdersContainer = view.findViewById(R.id.llRecommendedPreOrdersContainer);
        preOrdersFrame = view.findViewById(R.id.flRecommendedPreOrders);
        preOrdersProgress = view.findViewById(R.id.pbRecommendedPreOrders);
        preOrdersProgress.setVisibility(View.VISIBLE);

        recommendedBIContainer = view.findViewById(R.id.llRecommendedBIContainer);
        recommendedBIFrame = view.findViewById(R.id.flRecommendedBI);
        recommendedBIProgress = view.findViewById(R.id.pbRecommendedBI);
        recommendedBIProgress.setVisibility(View.VISIBLE);

        bestSellersContainer = view.findViewById(R.id.llRecommendedBestSellersContainer);
        bestSellersFrame = view.findViewById(R.id.flRecommendedBestSellers);
        bestSellersProgress = view.findViewById(R.id.pbRecommendedBestSellers);
        bestSellersProgress.setVisibility(View.VISIBLE);

        mtExclusiveContainer = view.findViewById(R.id.llRecommendedMTExlusiveContainer);
        mtExclusiveFrame = view.findViewById(R.id.flRecommendedMTExlusive);
        mtExclusiveProgress = view.findViewById(R.id.pbRecommendedMTExlusive);
        mtExclusiveProgress.setVisibility(View.VISIBLE);

        recentlyViewContainer = view.findViewById(R.id.llRecentlyViewContainer);
        recentlyViewFrame = view.findViewById(R.id.flRecentlyView);
        recentlyViewProgress = view.findViewById(R.id.pbRecentlyView);
        recentlyViewProgress.setVisibility(View.VISIBLE);

        headerButton = view.findViewById(R.id.ibHeader);
        // Kept hidden until displayHeader finds at least one entry, so an empty or absent
        // headerList leaves no blank button on screen.
        headerButton.setVisibility(View.GONE);

        seriesCrossoverFrame = view.findViewById(R.id.flSeriesCrossover);

        previewsButton = view.findViewById(R.id.btnPreviews);

        heroSliderFrame = view.findViewById(R.id.flHeroSlider);

        // setupListeners reads weeklyReleaseHeader and weeklyReleaseViewAllButton and looks up the
        // spinner, banner and feature views through getView(). It must therefore run after the
        // bindings above and before afterHomeViewSetup.
        setupListeners();

        initAnalytics();

        activity.afterHomeViewSetup();

    }

    /**
     * Back presses routed to this listener change nothing in this fragment.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Replaces the child fragment in the shopper summary card with one built from the payload. The
     * payload is null when the response lacks shopperSummary and is passed on as is. Before that,
     * for a logged-in shopper, AppConstants.shopperId is saved under the lastSaveShopperID cookie.
     * loadHomeData reads that cookie back on later visits made while logged out.
     */
    private void displayShopperSummary(JSONObject object) {
        try {
            if (AppConstants.isLoggedIn) {
                AppConstants.setCookie(getContext(), "lastSaveShopperID", AppConstants.shopperId);
            }
            CardView cardView = getView().findViewById(R.id.cvShopperSummary);
            // Clears any views left in the card before the transaction, so the new child's view is
            // its only content. replace also removes the fragment that this child manager last
            // added to the same container id, so repeated responses do not stack summaries.
            cardView.removeAllViews();

            HomeShopperSummaryFragment shopperSummaryFragment = HomeShopperSummaryFragment.newInstance(object);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(cardView.getId(), shopperSummaryFragment);
            // commit schedules the transaction instead of running it at once. After the fragment's
            // state has been saved, commit throws IllegalStateException, which the catch below
            // logs.
            transaction.commit();
        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> displayShopperSummary --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Fed from MainActivity.crossOversList by loadForm. Old views are always removed first. A
     * non-null array with at least one element gets a SeriesCrossoverFragment in the frame, while
     * null or length 0 falls through to hiding the frame.
     */
    private void displaySeriesCrossOvers(JSONArray array) {
        try {
            seriesCrossoverFrame.removeAllViews();
            if (array != null) {
                if (array.length() > 0) {
                    seriesCrossoverFrame.setVisibility(View.VISIBLE);
                    SeriesCrossoverFragment seriesCrossoverFragment = SeriesCrossoverFragment.newInstance(array);
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.replace(seriesCrossoverFrame.getId(), seriesCrossoverFragment);
                    transaction.commit();
                    // Returning here skips the hide below; this is the only path that leaves the
                    // frame visible.
                    return;
                }
            }
            seriesCrossoverFrame.setVisibility(View.GONE);
        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> diplaySeriesCrossOvers --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Installs a HomeWeeklyReleaseFragment in cvWeeklyReleaseSummary from the weeklyReleaseSummary
     * payload, passing null through when the key is missing. If getView() or the card lookup
     * fails, the catch logs the message and nothing else happens.
     */
    private void displayWeeklyReleaseSummary(JSONObject object) {
        try {
            CardView cardView = getView().findViewById(R.id.cvWeeklyReleaseSummary);
            cardView.removeAllViews();

            HomeWeeklyReleaseFragment weeklyReleaseFragment = HomeWeeklyReleaseFragment.newInstance(object);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(cardView.getId(), weeklyReleaseFragment);
            transaction.commit();
        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> displayWeeklyReleaseSummary --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Same pattern as the other summary cards, with a HomePullListSummaryFragment in
     * cvPullListSummary. The card's visibility is not changed here, even for a null payload.
     */
    private void displayPullListSummary(JSONObject object) {
        try {
            CardView cardView = getView().findViewById(R.id.cvPullListSummary);
            cardView.removeAllViews();

            HomePullListSummaryFragment pullListSummaryFragment = HomePullListSummaryFragment.newInstance(object);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(cardView.getId(), pullListSummaryFragment);
            transaction.commit();
        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> displayPullListSummary --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Pre-orders summary card: clears cvPreOrdersSummary and replaces its child with a
     * HomePreOrdersSummaryFragment built from the payload.
     */
    private void displayPreOrdersSummary(JSONObject object) {
        try {
            CardView cardView = getView().findViewById(R.id.cvPreOrdersSummary);
            cardView.removeAllViews();

            HomePreOrdersSummaryFragment preOrdersSummaryFragment = HomePreOrdersSummaryFragment.newInstance(object);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(cardView.getId(), preOrdersSummaryFragment);
            transaction.commit();
        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> displayPreOrdersSummary --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Wish-list summary card, filled the same way. The summary display calls run one after another
     * and each catches its own errors, so a failure in one card leaves the others untouched.
     */
    private void displayWishListSummary(JSONObject object) {
        try {
            CardView cardView = getView().findViewById(R.id.cvWishListSummary);
            cardView.removeAllViews();

            HomeWishListFragment wishListSummaryFragment = HomeWishListFragment.newInstance(object);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(cardView.getId(), wishListSummaryFragment);
            transaction.commit();
        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> displayWishListSummary --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Installs a HomeDodSummaryFragment in cvDODSummary from the DODSummary payload, or from null
     * when the key is missing.
     */
    private void displayDODSummary(JSONObject object) {
        try {
            CardView cardView = getView().findViewById(R.id.cvDODSummary);
            cardView.removeAllViews();

            HomeDodSummaryFragment dodSummaryFragment = HomeDodSummaryFragment.newInstance(object);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(cardView.getId(), dodSummaryFragment);
            transaction.commit();
        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> displayDODSummary --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Turns the first headerList entry into a tappable image button; a null or empty list hides
     * the button. Later entries are ignored, so a list of three shows only index 0. That entry is
     * stored as the button's tag and read back on click, where url_type decides the destination.
     */
    private void displayHeader(JSONArray array) {
        try {
            if (array != null) {
                if (array.length() > 0) {
                    headerButton.setVisibility(View.VISIBLE);
                    JSONObject imageTag = array.getJSONObject(0);
                    // img_url is trimmed before loading, so spaces around it in the payload never
                    // reach Picasso. A missing key throws after the button was made visible, so
                    // the button stays shown with no listener set by this call.
                    String imageUrl = imageTag.getString("img_url").trim();
                    headerButton.setTag(array.getJSONObject(0));
                    Picasso.get().load(imageUrl).into(headerButton);
                    // A listener is attached on every call. setOnClickListener replaces the
                    // previous one, so only one handler is active on the button at any time.
                    headerButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                JSONObject object = (JSONObject) view.getTag();
                                String urlType = object.getString("url_type").trim();
                                Fragment fragment = null;
                                FrameSwitcher frameSwitcher = null;
                                String screenName = "";
                                // url_type is compared case-insensitively. "S" or "s" opens
                                // SearchFragment with search_object. "L" or "l" opens
                                // LandingPageFragment named by search_object.pageName, trimmed.
                                // Any other value returns without navigating.
                                if (urlType.toLowerCase().equals("s")) {
                                    JSONObject searchParameters = object.getJSONObject("search_object");
                                    fragment = SearchFragment.newInstance(searchParameters);
                                    MainActivity activity = (MainActivity) HomeFragment.this.getActivity();
                                    // This handler navigates with the FrameSwitcher held by
                                    // MainActivity. The spinner, banner and feature handlers
                                    // instead build a new FrameSwitcher over the activity's
                                    // support fragment manager.
                                    frameSwitcher = activity.getFrameSwitcher();
                                    screenName = "SearchPage";
                                } else if (urlType.toLowerCase().equals("l")) {
                                    JSONObject searchParameters = object.getJSONObject("search_object");
                                    String pageName = searchParameters.getString("pageName").trim();
                                    fragment = LandingPageFragment.newInstance(pageName);
                                    MainActivity activity = (MainActivity) HomeFragment.this.getActivity();
                                    frameSwitcher = activity.getFrameSwitcher();
                                    screenName = "LandingPage";
                                } else {
                                    return;
                                }
                                // Reached only from the two branches above, so fragment and
                                // frameSwitcher are both set. Errors such as a missing key or a
                                // host that is not MainActivity fall into the empty catch, and the
                                // user stays on this screen.
                                frameSwitcher.switchFrame(fragment, screenName);
                            } catch (Exception ex) {
                            }
                        }
                    });
                } else {
                    headerButton.setVisibility(View.GONE);
                }
            } else {
                headerButton.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> displayHeader --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Hands MainActivity.sliderList, null included, to HeroSliderFragment and swaps it into
     * flHeroSlider. Unlike the cross-over frame, this container is never hidden here.
     */
    private void displaySlider(JSONArray array) {
        try {
            HeroSliderFragment heroSliderFragment = HeroSliderFragment.newInstance(array);
            FrameLayout frameLayout = getView().findViewById(R.id.flHeroSlider);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(frameLayout.getId(), heroSliderFragment);
            transaction.commit();
        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> displaySlider --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Puts a FreeShippingFragment built from free3XMessagesSection into flFree3X. On failure both
     * the stack trace and the message are printed.
     */
    private void display3XMessages(JSONArray array) {
        try {
            FreeShippingFragment freeShippingFragment = FreeShippingFragment.newInstance(array);
            FrameLayout frameLayout = getView().findViewById(R.id.flFree3X);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(frameLayout.getId(), freeShippingFragment);
            transaction.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Acme Store:Home --> display3XMessages --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Banner slot 1 is filled from MainActivity.pageBanner1 as a BannerSliderFragment in
     * flBanner1Slider. The array is passed even when it is null.
     */
    private void displayBanner1Section(JSONArray array) {
        try {
            BannerSliderFragment bannerSliderFragment = BannerSliderFragment.newInstance(array);
            FrameLayout frameLayout = getView().findViewById(R.id.flBanner1Slider);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(frameLayout.getId(), bannerSliderFragment);
            transaction.commit();
        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> displayBanner1Section --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Banner slot 2 works like slot 1 but targets flBanner2Slider.
     */
    private void displayBanner2Section(JSONArray array) {
        try {
            BannerSliderFragment bannerSliderFragment = BannerSliderFragment.newInstance(array);
            FrameLayout frameLayout = getView().findViewById(R.id.flBanner2Slider);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(frameLayout.getId(), bannerSliderFragment);
            transaction.commit();
        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> displayBanner2Section --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Banner slot 3 is a single image card. A non-null object shows the card and loads image_url
     * with Picasso, while null hides the card. The object becomes the image's tag, which the
     * handler from setupListeners reads to pick an external link or a search.
     */
    private void displayBanner3Section(JSONObject object) {
        try {
            CardView cardView = getView().findViewById(R.id.cvBanner3);
            ImageView imageView = getView().findViewById(R.id.ivBanner3Image);
            if (object != null) {
                cardView.setVisibility(View.VISIBLE);
                // Unlike the header's img_url, image_url is used as read, without trimming. A
                // missing key throws after the card was already made visible.
                String imageUrl = object.getString("image_url");
                imageView.setTag(object);
                Picasso.get().load(imageUrl).into(imageView);
            } else {
                cardView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> displayBanner3Section --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Banner slot 4 follows the same rules as slot 3, using cvBanner4 and ivBanner4Image.
     */
    private void displayBanner4Section(JSONObject object) {
        try {
            CardView cardView = getView().findViewById(R.id.cvBanner4);
            ImageView imageView = getView().findViewById(R.id.ivBanner4Image);
            if (object != null) {
                cardView.setVisibility(View.VISIBLE);
                String imageUrl = object.getString("image_url");
                imageView.setTag(object);
                Picasso.get().load(imageUrl).into(imageView);
            } else {
                cardView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> displayBanner4Section --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Banner slot 5 follows the same rules as slot 3, using cvBanner5 and ivBanner5Image.
     */
    private void displayBanner5Section(JSONObject object) {
        try {
            CardView cardView = getView().findViewById(R.id.cvBanner5);
            ImageView imageView = getView().findViewById(R.id.ivBanner5Image);
            if (object != null) {
                cardView.setVisibility(View.VISIBLE);
                String imageUrl = object.getString("image_url");
                imageView.setTag(object);
                Picasso.get().load(imageUrl).into(imageView);
            } else {
                cardView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> displayBanner5Section --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Banner slot 6 follows the same rules as slot 3, using cvBanner6 and ivBanner6Image.
     */
    private void displayBanner6Section(JSONObject object) {
        try {
            CardView cardView = getView().findViewById(R.id.cvBanner6);
            ImageView imageView = getView().findViewById(R.id.ivBanner6Image);
            if (object != null) {
                cardView.setVisibility(View.VISIBLE);
                String imageUrl = object.getString("image_url");
                imageView.setTag(object);
                Picasso.get().load(imageUrl).into(imageView);
            } else {
                cardView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> displayBanner6Section --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Shows feature slot 1 with section_name as its heading and the product image for pr_parentid,
     * or hides the card for null. The heading and the image both carry the object as their tag, so
     * tapping either one sends the same data to openPageFromTag.
     */
    private void displayFeatureNewAdditionSection1(JSONObject object) {
        try {
            CardView cardView = getView().findViewById(R.id.cvFeatureAdditionSection1);
            TextView textView = getView().findViewById(R.id.tvFeatureAdditionSection1Heading);
            ImageView imageView = getView().findViewById(R.id.ivFeatureAdditionSection1);
            if (object != null) {
                cardView.setVisibility(View.VISIBLE);
                String sectionName = object.getString("section_name").trim();
                String productId = object.getString("pr_parentid").trim();
                textView.setTag(object);
                textView.setText(sectionName);
                imageView.setTag(object);
                ImageLoader imgLoader = new ImageLoader();
                // After trimming, pr_parentid must be a decimal integer that fits in a long: " 42
                // " becomes 42L. A blank or non-numeric id throws NumberFormatException, which is
                // printed and logged, by which time the card is visible and the heading is set.
                long productNumber = Long.parseLong(productId);
                imgLoader.loadProductImage(productNumber, imageView);
            } else {
                cardView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Acme Store:Home --> displayFeatureNewAdditionSection --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Feature slot 2 takes the same steps as slot 1 on the Section2 card, heading and image.
     */
    private void displayFeatureNewAdditionSection2(JSONObject object) {
        try {
            CardView cardView = getView().findViewById(R.id.cvFeatureAdditionSection2);
            TextView textView = getView().findViewById(R.id.tvFeatureAdditionSection2Heading);
            ImageView imageView = getView().findViewById(R.id.ivFeatureAdditionSection2);
            if (object != null) {
                cardView.setVisibility(View.VISIBLE);
                String sectionName = object.getString("section_name").trim();
                String productId = object.getString("pr_parentid").trim();
                textView.setTag(object);
                textView.setText(sectionName);
                imageView.setTag(object);
                ImageLoader imgLoader = new ImageLoader();
                long productNumber = Long.parseLong(productId);
                imgLoader.loadProductImage(productNumber, imageView);
            } else {
                cardView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Acme Store:Home --> displayFeatureNewAdditionSection --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Feature slot 3 takes the same steps as slot 1 on the Section3 views.
     */
    private void displayFeatureNewAdditionSection3(JSONObject object) {
        try {
            CardView cardView = getView().findViewById(R.id.cvFeatureAdditionSection3);
            TextView textView = getView().findViewById(R.id.tvFeatureAdditionSection3Heading);
            ImageView imageView = getView().findViewById(R.id.ivFeatureAdditionSection3);
            if (object != null) {
                cardView.setVisibility(View.VISIBLE);
                String sectionName = object.getString("section_name").trim();
                String productId = object.getString("pr_parentid").trim();
                textView.setTag(object);
                textView.setText(sectionName);
                imageView.setTag(object);
                ImageLoader imgLoader = new ImageLoader();
                long productNumber = Long.parseLong(productId);
                imgLoader.loadProductImage(productNumber, imageView);
            } else {
                cardView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Acme Store:Home --> displayFeatureNewAdditionSection --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Feature slot 4 takes the same steps as slot 1 on the Section4 views.
     */
    private void displayFeatureNewAdditionSection4(JSONObject object) {
        try {
            CardView cardView = getView().findViewById(R.id.cvFeatureAdditionSection4);
            TextView textView = getView().findViewById(R.id.tvFeatureAdditionSection4Heading);
            ImageView imageView = getView().findViewById(R.id.ivFeatureAdditionSection4);
            if (object != null) {
                cardView.setVisibility(View.VISIBLE);
                String sectionName = object.getString("section_name").trim();
                final String productId = object.getString("pr_parentid").trim();
                textView.setTag(object);
                textView.setText(sectionName);
                imageView.setTag(object);
                ImageLoader imgLoader = new ImageLoader();
                long productNumber = Long.parseLong(productId);
                imgLoader.loadProductImage(productNumber, imageView);
            } else {
                cardView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Acme Store:Home --> displayFeatureNewAdditionSection --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Fills the new-releases block from an object holding section_text, viewMoreList and
     * productList. The progress bar is hidden before anything else, so it disappears even when the
     * object is null or malformed. The container stays visible only while the object is non-null
     * and productList has at least one entry; those products go into a ProductListFragment in
     * newReleasesFrame.
     */
    private void displayNewReleasesSection(JSONObject object) {
        try {
            newReleasesProgress.setVisibility(View.GONE);
            TextView textView = getView().findViewById(R.id.tvFeaturesNewReleasesHeading);
            if (object != null) {
                newReleasesContainer.setVisibility(View.VISIBLE);
                String heading = object.getString("section_text");
                textView.setText(heading);
                // Both arrays are required. A missing viewMoreList throws before productList is
                // read, which leaves the container visible with only its heading set and no
                // product list from this call.
                JSONArray viewMoreList = object.getJSONArray("viewMoreList");
                JSONArray productList = (JSONArray) object.getJSONArray("productList");
                // An empty viewMoreList skips the spinner update, so the spinner keeps whatever
                // adapter it already had, if any.
                if (viewMoreList.length() > 0) {
                    displayNewReleasesViewMore(viewMoreList);
                }
                if (productList.length() > 0) {
                    ProductListFragment productListFragment = ProductListFragment.newInstance(productList);
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.replace(newReleasesFrame.getId(), productListFragment);
                    transaction.commit();
                } else {
                    // Example: a productList of length 0 hides the whole block, even when
                    // viewMoreList had entries and the spinner was just filled.
                    newReleasesContainer.setVisibility(View.GONE);
                }
            } else {
                newReleasesContainer.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> displayNewReleases --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Builds the new-releases spinner rows. Row 0 is a "View More" placeholder, and each array
     * element follows as a SpinnerItem whose value is the element's full JSON text and whose label
     * is its "text" field. An array of two elements gives three rows. The handler in
     * setupListeners parses the selected row's value back into a JSONObject.
     */
    private void displayNewReleasesViewMore(JSONArray array) {
        try {
            Spinner spinner = getView().findViewById(R.id.spinnerNewReleaseViewMore);
            List<SpinnerItem> list = new ArrayList<>();
            SpinnerItem topSpinnerItem = new SpinnerItem("", "View More");
            list.add(topSpinnerItem);
            // The callers in this class pass only arrays with at least one element.
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // A missing "text" key throws in the middle of the loop, so no adapter is set
                    // and the spinner keeps its previous rows.
                    SpinnerItem contentSpinnerItem = new SpinnerItem(object.toString(), object.getString("text"));
                    list.add(contentSpinnerItem);
                }
            }
            ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // A spinner given a new adapter reports a selection of position 0. That is the first
            // callback, which the selectionSeen flag in the handler skips.
            spinner.setAdapter(adapter);
        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> displayNewReleasesViewMore --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Recommended-for-you block. It follows the same rules as displayNewReleasesSection, with its
     * own progress bar, heading, spinner and frame.
     */
    private void displayRecommendedForYouSection(JSONObject object) {
        try {
            recommendedForYouProgress.setVisibility(View.GONE);
            TextView textView = getView().findViewById(R.id.tvRecommendedForYouHeading);

            if (object != null) {
                recommendedForYouContainer.setVisibility(View.VISIBLE);
                String heading = object.getString("section_text");
                textView.setText(heading);
                JSONArray viewMoreList = object.getJSONArray("viewMoreList");
                JSONArray productList = (JSONArray) object.getJSONArray("productList");
                if (viewMoreList.length() > 0) {
                    displayRecommendedForYouViewMore(viewMoreList);
                }
                if (productList.length() > 0) {
                    ProductListFragment productListFragment = ProductListFragment.newInstance(productList);
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.replace(recommendedForYouFrame.getId(), productListFragment);
                    transaction.commit();
                } else {
                    recommendedForYouContainer.setVisibility(View.GONE);
                }
            } else {
                recommendedForYouContainer.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> displayRecommendedForYouSection --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Spinner rows for the recommended-for-you block, built the same way: placeholder first, then
     * one row per element carrying its JSON text.
     */
    private void displayRecommendedForYouViewMore(JSONArray array) {
        try {
            Spinner spinner = getView().findViewById(R.id.spinnerRecommendedForYouViewMore);
            List<SpinnerItem> list = new ArrayList<>();
            SpinnerItem topSpinnerItem = new SpinnerItem("", "View More");
            list.add(topSpinnerItem);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    SpinnerItem contentSpinnerItem = new SpinnerItem(object.toString(), object.getString("text"));
                    list.add(contentSpinnerItem);
                }
            }
            ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> displayRecommendedForYouViewMore --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Recommended pre-orders block. Its bar is hidden first, and the container is shown only for a
     * non-null object with a non-empty productList, which goes into preOrdersFrame.
     */
    private void displayRecommendedPreOrdersSection(JSONObject object) {
        try {
            preOrdersProgress.setVisibility(View.GONE);
            TextView textView = getView().findViewById(R.id.tvRecommendedPreOrdersHeading);
            if (object != null) {
                preOrdersContainer.setVisibility(View.VISIBLE);
                String heading = object.getString("section_text");
                textView.setText(heading);
                JSONArray viewMoreList = object.getJSONArray("viewMoreList");
                JSONArray productList = (JSONArray) object.getJSONArray("productList");
                if (viewMoreList.length() > 0) {
                    displayRecommendedPreOrdersViewMore(viewMoreList);
                }
                if (productList.length() > 0) {
                    ProductListFragment productListFragment = ProductListFragment.newInstance(productList);
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.replace(preOrdersFrame.getId(), productListFragment);
                    transaction.commit();
                } else {
                    preOrdersContainer.setVisibility(View.GONE);
                }
            } else {
                preOrdersContainer.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> displayRecommendedPreOrdersSection --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Spinner rows for the pre-orders block. Row 0 is the placeholder, and each later row holds
     * one viewMoreList element as JSON text.
     */
    private void displayRecommendedPreOrdersViewMore(JSONArray array) {
        try {
            Spinner spinner = getView().findViewById(R.id.spinnerRecommendedPreOrdersViewMore);
            List<SpinnerItem> list = new ArrayList<>();
            SpinnerItem topSpinnerItem = new SpinnerItem("", "View More");
            list.add(topSpinnerItem);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    SpinnerItem contentSpinnerItem = new SpinnerItem(object.toString(), object.getString("text"));
                    list.add(contentSpinnerItem);

                }
            }
            ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> displayRecommendedPreOrdersViewMore --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Same section rules for the recommendedBISection payload, using the BI container, heading,
     * spinner and frame.
     */
    private void displayRecommendedBISection(JSONObject object) {
        try {
            recommendedBIProgress.setVisibility(View.GONE);
            TextView textView = getView().findViewById(R.id.tvRecommendedBIHeading);
            if (object != null) {
                recommendedBIContainer.setVisibility(View.VISIBLE);
                String heading = object.getString("section_text");
                textView.setText(heading);
                JSONArray viewMoreList = object.getJSONArray("viewMoreList");
                JSONArray productList = (JSONArray) object.getJSONArray("productList");
                if (viewMoreList.length() > 0) {
                    displayRecommendedBIViewMore(viewMoreList);
                }
                if (productList.length() > 0) {
                    ProductListFragment productListFragment = ProductListFragment.newInstance(productList);
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.replace(recommendedBIFrame.getId(), productListFragment);
                    transaction.commit();
                } else {
                    recommendedBIContainer.setVisibility(View.GONE);
                }
            } else {
                recommendedBIContainer.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> displayRecommendedBISection --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Spinner rows for the BI block. Position 0 is the placeholder, so the element at index i
     * appears at position i + 1.
     */
    private void displayRecommendedBIViewMore(JSONArray array) {
        try {
            Spinner spinner = getView().findViewById(R.id.spinnerRecommendedBIViewMore);
            List<SpinnerItem> list = new ArrayList<>();
            SpinnerItem topSpinnerItem = new SpinnerItem("", "View More");
            list.add(topSpinnerItem);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    SpinnerItem contentSpinnerItem = new SpinnerItem(object.toString(), object.getString("text"));
                    list.add(contentSpinnerItem);
                }
            }
            ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> displayRecommendedBIViewMore --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Best-sellers block: the progress bar goes first, then the heading and spinner, then a
     * ProductListFragment in bestSellersFrame, or a hidden container.
     */
    private void displayBestSellersSection(JSONObject object) {
        try {
            bestSellersProgress.setVisibility(View.GONE);
            TextView textView = getView().findViewById(R.id.tvRecommendedBestSellersHeading);

            if (object != null) {
                bestSellersContainer.setVisibility(View.VISIBLE);
                String heading = object.getString("section_text");
                textView.setText(heading);
                JSONArray viewMoreList = object.getJSONArray("viewMoreList");
                JSONArray productList = (JSONArray) object.getJSONArray("productList");
                if (viewMoreList.length() > 0) {
                    displayRecommendedBestSellersViewMore(viewMoreList);
                }
                if (productList.length() > 0) {
                    ProductListFragment productListFragment = ProductListFragment.newInstance(productList);
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.replace(bestSellersFrame.getId(), productListFragment);
                    transaction.commit();
                } else {
                    bestSellersContainer.setVisibility(View.GONE);
                }
            } else {
                bestSellersContainer.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> displayBestSellersSection --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Spinner rows for the best-sellers block, built as in the other view-more methods.
     */
    private void displayRecommendedBestSellersViewMore(JSONArray array) {
        try {
            Spinner spinner = getView().findViewById(R.id.spinnerRecommendedBestSellersViewMore);
            List<SpinnerItem> list = new ArrayList<>();
            SpinnerItem topSpinnerItem = new SpinnerItem("", "View More");
            list.add(topSpinnerItem);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    SpinnerItem contentSpinnerItem = new SpinnerItem(object.toString(), object.getString("text"));
                    list.add(contentSpinnerItem);
                }
            }
            ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> displayRecommendedBestSellersViewMore --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Same section rules for the mtExlusiveSection payload, using the MTExlusive container,
     * heading, spinner and frame.
     */
    private void displayMTExclusiveSection(JSONObject object) {
        try {
            mtExclusiveProgress.setVisibility(View.GONE);
            TextView textView = getView().findViewById(R.id.tvRecommendedMTExlusiveHeading);

            if (object != null) {
                mtExclusiveContainer.setVisibility(View.VISIBLE);
                String heading = object.getString("section_text");
                textView.setText(heading);
                JSONArray viewMoreList = object.getJSONArray("viewMoreList");
                JSONArray productList = (JSONArray) object.getJSONArray("productList");
                if (viewMoreList.length() > 0) {
                    displayRecommendedMTExclusiveViewMore(viewMoreList);
                }
                if (productList.length() > 0) {
                    ProductListFragment productListFragment = ProductListFragment.newInstance(productList);
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.replace(mtExclusiveFrame.getId(), productListFragment);
                    transaction.commit();
                } else {
                    mtExclusiveContainer.setVisibility(View.GONE);
                }
            } else {
                mtExclusiveContainer.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> displayMTExclusiveSection --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Spinner rows for the MTExlusive block, placeholder first.
     */
    private void displayRecommendedMTExclusiveViewMore(JSONArray array) {
        try {
            Spinner spinner = getView().findViewById(R.id.spinnerRecommendedMTExlusiveViewMore);
            List<SpinnerItem> list = new ArrayList<>();
            SpinnerItem topSpinnerItem = new SpinnerItem("", "View More");
            list.add(topSpinnerItem);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    SpinnerItem contentSpinnerItem = new SpinnerItem(object.toString(), object.getString("text"));
                    list.add(contentSpinnerItem);
                }
            }
            ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> displayRecommendedMTExlusiveViewMore --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Recently-viewed block. It is rendered like the other sections, but its spinner handler
     * accepts only a browsingHistory page.
     */
    private void displayRecentlyViewSection(JSONObject object) {
        try {
            recentlyViewProgress.setVisibility(View.GONE);
            TextView textView = getView().findViewById(R.id.tvRecentlyViewHeading);

            if (object != null) {
                recentlyViewContainer.setVisibility(View.VISIBLE);

                String heading = object.getString("section_text");
                textView.setText(heading);
                JSONArray viewMoreList = object.getJSONArray("viewMoreList");
                JSONArray productList = (JSONArray) object.getJSONArray("productList");
                if (viewMoreList.length() > 0) {
                    displayRecentlyViewMore(viewMoreList);
                }
                if (productList.length() > 0) {
                    ProductListFragment productListFragment = ProductListFragment.newInstance(productList);
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.replace(recentlyViewFrame.getId(), productListFragment);
                    transaction.commit();
                } else {
                    recentlyViewContainer.setVisibility(View.GONE);
                }
            } else {
                recentlyViewContainer.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> displayRecentlyViewSection --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Spinner rows for the recently-viewed block. Each row value is the full element JSON, which
     * the recently-viewed handler parses for pageName and pageParameters.
     */
    private void displayRecentlyViewMore(JSONArray array) {
        try {
            Spinner spinner = getView().findViewById(R.id.spinnerRecentlyViewViewMore);
            List<SpinnerItem> list = new ArrayList<>();
            SpinnerItem topSpinnerItem = new SpinnerItem("", "View More");
            list.add(topSpinnerItem);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    SpinnerItem contentSpinnerItem = new SpinnerItem(object.toString(), object.getString("text"));
                    list.add(contentSpinnerItem);
                }
            }
            ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> displayRecentlyViewMore --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Wires every tap and spinner handler once per view creation. The handlers read their targets
     * from spinner rows or view tags at tap time, so the display methods can refresh the data
     * later without registering the handlers again.
     */
    private void setupListeners() {
        Spinner newReleaseSpinner = getView().findViewById(R.id.spinnerNewReleaseViewMore);
        // Each spinner gets its own anonymous handler with its own selectionSeen flag, so skipping
        // the first callback on one spinner does not affect the others.
        newReleaseSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            // the first selection callback is ignored; only later ones navigate
            boolean selectionSeen = false;

            @Override
            public void onItemSelected(android.widget.AdapterView<?> adapterView, android.view.View view, int i, long l) {

                try {

                    if (selectionSeen) {
                        // The selected row is read from the spinner instead of from the position
                        // argument; both refer to the same row when the callback fires.
                        SpinnerItem spinnerItem = (SpinnerItem) newReleaseSpinner.getSelectedItem();
                        // The row value holds the JSON text stored by displayNewReleasesViewMore.
                        // A value that is not a JSON object throws, and the empty catch drops the
                        // selection.
                        JSONObject contentObject = new JSONObject(spinnerItem.getValue());
                        Fragment fragment = null;
                        FrameSwitcher switcher = null;
                        String screenName = "";
                        // pageName is matched case-insensitively. "weeklyreleases" opens
                        // WeeklyReleasesFragment and "search" opens SearchFragment, each built
                        // from pageParameters; any other name leaves the screen unchanged.
                        if (contentObject.getString("pageName").toLowerCase().equals("WeeklyReleases".toLowerCase())) {
                            fragment = WeeklyReleasesFragment.newInstance(contentObject.getJSONObject("pageParameters"));
                            switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                            screenName = "WeeklyReleasePage";
                        } else if (contentObject.getString("pageName").toLowerCase().equals("Search".toLowerCase())) {
                            fragment = SearchFragment.newInstance(contentObject.getJSONObject("pageParameters"));
                            switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                            screenName = "SearchPage";
                        } else {
                            return;
                        }
                        // Reached only when one of the branches above has set both fragment and
                        // switcher.
                        switcher.switchFrame(fragment, screenName);
                    } else {
                        selectionSeen = true;
                    }
                } catch (Exception ex) {

                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> adapterView) {

            }
        });

        // Recommended-for-you spinner: same routing as the new-releases spinner, reading the
        // selection from its own spinner.
        Spinner recommendedForYouSpinner = getView().findViewById(R.id.spinnerRecommendedForYouViewMore);
        recommendedForYouSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            boolean selectionSeen = false;

            @Override
            public void onItemSelected(android.widget.AdapterView<?> adapterView, android.view.View view, int i, long l) {

                try {
                    if (selectionSeen) {
                        SpinnerItem spinnerItem = (SpinnerItem) recommendedForYouSpinner.getSelectedItem();
                        JSONObject contentObject = new JSONObject(spinnerItem.getValue());
                        Fragment fragment = null;
                        FrameSwitcher switcher = null;
                        String screenName = "";
                        if (contentObject.getString("pageName").toLowerCase().equals("WeeklyReleases".toLowerCase())) {
                            fragment = WeeklyReleasesFragment.newInstance(contentObject.getJSONObject("pageParameters"));
                            switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                            screenName = "WeeklyReleasePage";
                        } else if (contentObject.getString("pageName").toLowerCase().equals("Search".toLowerCase())) {
                            fragment = SearchFragment.newInstance(contentObject.getJSONObject("pageParameters"));
                            switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                            screenName = "SearchPage";
                        } else {
                            return;
                        }
                        switcher.switchFrame(fragment, screenName);
                    } else {
                        selectionSeen = true;
                    }
                } catch (Exception ex) {

                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> adapterView) {

            }
        });

        // Pre-orders spinner: same first-callback skip and the same WeeklyReleases and Search
        // routing.
        Spinner recommendedPreOrdersSpinner = getView().findViewById(R.id.spinnerRecommendedPreOrdersViewMore);
        recommendedPreOrdersSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

            boolean selectionSeen = false;

            @Override
            public void onItemSelected(android.widget.AdapterView<?> adapterView, android.view.View view, int i, long l) {

                try {
                    if (selectionSeen) {
                        SpinnerItem spinnerItem = (SpinnerItem) recommendedPreOrdersSpinner.getSelectedItem();
                        JSONObject contentObject = new JSONObject(spinnerItem.getValue());
                        Fragment fragment = null;
                        FrameSwitcher switcher = null;
                        String screenName = "";
                        if (contentObject.getString("pageName").toLowerCase().equals("WeeklyReleases".toLowerCase())) {
                            fragment = WeeklyReleasesFragment.newInstance(contentObject.getJSONObject("pageParameters"));
                            switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                            screenName = "WeeklyReleasePage";
                        } else if (contentObject.getString("pageName").toLowerCase().equals("Search".toLowerCase())) {
                            fragment = SearchFragment.newInstance(contentObject.getJSONObject("pageParameters"));
                            switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                            screenName = "SearchPage";
                        } else {
                            return;
                        }
                        switcher.switchFrame(fragment, screenName);
                    } else {
                        selectionSeen = true;
                    }
                } catch (Exception ex) {

                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> adapterView) {

            }
        });

        // BI spinner, handled identically to the others above.
        Spinner recommendedBISpinner = getView().findViewById(R.id.spinnerRecommendedBIViewMore);
        recommendedBISpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            boolean selectionSeen = false;

            @Override
            public void onItemSelected(android.widget.AdapterView<?> adapterView, android.view.View view, int i, long l) {

                try {
                    if (selectionSeen) {
                        SpinnerItem spinnerItem = (SpinnerItem) recommendedBISpinner.getSelectedItem();
                        JSONObject contentObject = new JSONObject(spinnerItem.getValue());
                        Fragment fragment = null;
                        FrameSwitcher switcher = null;
                        String screenName = "";
                        if (contentObject.getString("pageName").toLowerCase().equals("WeeklyReleases".toLowerCase())) {
                            fragment = WeeklyReleasesFragment.newInstance(contentObject.getJSONObject("pageParameters"));
                            switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                            screenName = "WeeklyReleasePage";
                        } else if (contentObject.getString("pageName").toLowerCase().equals("Search".toLowerCase())) {
                            fragment = SearchFragment.newInstance(contentObject.getJSONObject("pageParameters"));
                            switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                            screenName = "SearchPage";
                        } else {
                            return;
                        }
                        switcher.switchFrame(fragment, screenName);
                    } else {
                        selectionSeen = true;
                    }
                } catch (Exception ex) {

                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> adapterView) {

            }
        });

        // Best-sellers spinner, handled identically to the others above.
        Spinner recommendedBestSellersSpinner = getView().findViewById(R.id.spinnerRecommendedBestSellersViewMore);
        recommendedBestSellersSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            boolean selectionSeen = false;

            @Override
            public void onItemSelected(android.widget.AdapterView<?> adapterView, android.view.View view, int i, long l) {

                try {
                    if (selectionSeen) {
                        SpinnerItem spinnerItem = (SpinnerItem) recommendedBestSellersSpinner.getSelectedItem();
                        JSONObject contentObject = new JSONObject(spinnerItem.getValue());
                        Fragment fragment = null;
                        FrameSwitcher switcher = null;
                        String screenName = "";
                        if (contentObject.getString("pageName").toLowerCase().equals("WeeklyReleases".toLowerCase())) {
                            fragment = WeeklyReleasesFragment.newInstance(contentObject.getJSONObject("pageParameters"));
                            switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                            screenName = "WeeklyReleasePage";
                        } else if (contentObject.getString("pageName").toLowerCase().equals("Search".toLowerCase())) {
                            fragment = SearchFragment.newInstance(contentObject.getJSONObject("pageParameters"));
                            switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                            screenName = "SearchPage";
                        } else {
                            return;
                        }
                        switcher.switchFrame(fragment, screenName);
                    } else {
                        selectionSeen = true;
                    }
                } catch (Exception ex) {

                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> adapterView) {

            }
        });

        // MTExlusive spinner, handled identically to the others above.
        Spinner recommendedMTExclusiveSpinner = getView().findViewById(R.id.spinnerRecommendedMTExlusiveViewMore);
        recommendedMTExclusiveSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            boolean selectionSeen = false;

            @Override
            public void onItemSelected(android.widget.AdapterView<?> adapterView, android.view.View view, int i, long l) {

                try {
                    if (selectionSeen) {
                        SpinnerItem spinnerItem = (SpinnerItem) recommendedMTExclusiveSpinner.getSelectedItem();
                        JSONObject contentObject = new JSONObject(spinnerItem.getValue());
                        Fragment fragment = null;
                        FrameSwitcher switcher = null;
                        String screenName = "";
                        if (contentObject.getString("pageName").toLowerCase().equals("WeeklyReleases".toLowerCase())) {
                            fragment = WeeklyReleasesFragment.newInstance(contentObject.getJSONObject("pageParameters"));
                            switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                            screenName = "WeeklyReleasePage";
                        } else if (contentObject.getString("pageName").toLowerCase().equals("Search".toLowerCase())) {
                            fragment = SearchFragment.newInstance(contentObject.getJSONObject("pageParameters"));
                            switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                            screenName = "SearchPage";
                        } else {
                            return;
                        }
                        switcher.switchFrame(fragment, screenName);
                    } else {
                        selectionSeen = true;
                    }
                } catch (Exception ex) {

                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> adapterView) {

            }
        });

        // The recently-viewed spinner routes a single page name. browsingHistory, compared
        // case-insensitively, opens RecentlyViewFragment with pageParameters under the screen name
        // RecentlyViewHistoryPage; any other name does nothing.
        Spinner recentlyViewSpinner = getView().findViewById(R.id.spinnerRecentlyViewViewMore);
        recentlyViewSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            boolean selectionSeen = false;

            @Override
            public void onItemSelected(android.widget.AdapterView<?> adapterView, android.view.View view, int i, long l) {

                try {
                    if (selectionSeen) {
                        SpinnerItem spinnerItem = (SpinnerItem) recentlyViewSpinner.getSelectedItem();
                        JSONObject contentObject = new JSONObject(spinnerItem.getValue());
                        if (contentObject.getString("pageName").toLowerCase().equals("browsingHistory".toLowerCase())) {
                            RecentlyViewFragment recentlyViewFragment = RecentlyViewFragment.newInstance(contentObject.getJSONObject("pageParameters"));
                            FrameSwitcher switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                            switcher.switchFrame(recentlyViewFragment, "RecentlyViewHistoryPage");
                        }
                    } else {
                        selectionSeen = true;
                    }
                } catch (Exception ex) {

                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> adapterView) {

            }
        });

        // Tapping the weekly-release heading opens a WeeklyReleasesFragment created without
        // arguments, unlike the spinner route, which passes pageParameters.
        weeklyReleaseHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeeklyReleasesFragment weeklyReleasesFragment = new WeeklyReleasesFragment();
                FrameSwitcher switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                switcher.switchFrame(weeklyReleasesFragment, "WeeklyReleasePage");
            }
        });

        // The view-all button does exactly what a tap on the heading does.
        weeklyReleaseViewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeeklyReleasesFragment weeklyReleasesFragment = new WeeklyReleasesFragment();
                FrameSwitcher switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                switcher.switchFrame(weeklyReleasesFragment, "WeeklyReleasePage");
            }
        });

        // Banner slot 3 tap: the tag set by displayBanner3Section selects the action from
        // target_page_name, matched case-insensitively. "external" opens the trimmed external_url
        // through an ACTION_VIEW intent, and "search" opens SearchFragment with
        // target_page_parameters; any other name does nothing.
        ImageView banner3Image = getView().findViewById(R.id.ivBanner3Image);
        banner3Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Before displayBanner3Section has set a tag, getTag returns null and the
                    // dereference below throws into the empty catch, so taps made that early are
                    // dropped.
                    JSONObject object = (JSONObject) view.getTag();
                    if (object.getString("target_page_name").toLowerCase().equals("external".toLowerCase())) {
                        String url = object.getString("external_url").trim();
                        // startActivity throws ActivityNotFoundException when no installed app
                        // handles the URI; the catch swallows that as well.
                        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
                    } else if (object.getString("target_page_name").toLowerCase().equals("search".toLowerCase())) {
                        JSONObject searchObject = object.getJSONObject("target_page_parameters");
                        SearchFragment searchFragment = SearchFragment.newInstance(searchObject);
                        FrameSwitcher switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                        switcher.switchFrame(searchFragment, "SearchPage");
                    }
                } catch (Exception ex) {
                }
            }
        });

        // Banner slot 4 tap, with the same external and search routing as slot 3.
        ImageView banner4Image = getView().findViewById(R.id.ivBanner4Image);
        banner4Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject object = (JSONObject) view.getTag();
                    if (object.getString("target_page_name").toLowerCase().equals("external".toLowerCase())) {
                        String url = object.getString("external_url").trim();
                        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
                    } else if (object.getString("target_page_name").toLowerCase().equals("search".toLowerCase())) {
                        JSONObject searchObject = object.getJSONObject("target_page_parameters");
                        SearchFragment searchFragment = SearchFragment.newInstance(searchObject);
                        FrameSwitcher switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                        switcher.switchFrame(searchFragment, "SearchPage");
                    }
                } catch (Exception ex) {
                }
            }
        });

        // Banner slot 5 tap, with the same routing as slot 3.
        ImageView banner5Image = getView().findViewById(R.id.ivBanner5Image);
        banner5Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject object = (JSONObject) view.getTag();
                    if (object.getString("target_page_name").toLowerCase().equals("external".toLowerCase())) {
                        String url = object.getString("external_url").trim();
                        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
                    } else if (object.getString("target_page_name").toLowerCase().equals("search".toLowerCase())) {
                        JSONObject searchObject = object.getJSONObject("target_page_parameters");
                        SearchFragment searchFragment = SearchFragment.newInstance(searchObject);
                        FrameSwitcher switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                        switcher.switchFrame(searchFragment, "SearchPage");
                    }
                } catch (Exception ex) {
                }
            }
        });

        // Banner slot 6 tap, with the same routing as slot 3.
        ImageView banner6Image = getView().findViewById(R.id.ivBanner6Image);
        banner6Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject object = (JSONObject) view.getTag();
                    if (object.getString("target_page_name").toLowerCase().equals("external".toLowerCase())) {
                        String url = object.getString("external_url").trim();
                        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
                    } else if (object.getString("target_page_name").toLowerCase().equals("search".toLowerCase())) {
                        JSONObject searchObject = object.getJSONObject("target_page_parameters");
                        SearchFragment searchFragment = SearchFragment.newInstance(searchObject);
                        FrameSwitcher switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                        switcher.switchFrame(searchFragment, "SearchPage");
                    }
                } catch (Exception ex) {
                }
            }
        });

        // Feature heading and image taps pass the tag set by the matching
        // displayFeatureNewAdditionSection method to openPageFromTag. A view with no tag yet
        // passes null, which openPageFromTag ignores.
        TextView section1Text = getView().findViewById(R.id.tvFeatureAdditionSection1Heading);
        section1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    JSONObject object = (JSONObject) view.getTag();
                    openPageFromTag(object);
                } catch (Exception ex) {

                }
            }
        });

        ImageView section1Image = getView().findViewById(R.id.ivFeatureAdditionSection1);
        section1Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    JSONObject object = (JSONObject) view.getTag();
                    openPageFromTag(object);
                } catch (Exception ex) {

                }
            }
        });

        // Slot 2 heading and image use the same delegation to openPageFromTag.
        TextView section2Text = getView().findViewById(R.id.tvFeatureAdditionSection2Heading);
        section2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    JSONObject object = (JSONObject) view.getTag();
                    openPageFromTag(object);
                } catch (Exception ex) {

                }
            }
        });

        ImageView section2Image = getView().findViewById(R.id.ivFeatureAdditionSection2);
        section2Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    JSONObject object = (JSONObject) view.getTag();
                    openPageFromTag(object);
                } catch (Exception ex) {

                }
            }
        });

        // Slot 3 heading and image, delegated in the same way.
        TextView section3Text = getView().findViewById(R.id.tvFeatureAdditionSection3Heading);
        section3Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    JSONObject object = (JSONObject) view.getTag();
                    openPageFromTag(object);
                } catch (Exception ex) {

                }
            }
        });

        ImageView section3Image = getView().findViewById(R.id.ivFeatureAdditionSection3);
        section3Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    JSONObject object = (JSONObject) view.getTag();
                    openPageFromTag(object);
                } catch (Exception ex) {

                }
            }
        });

        // Slot 4 heading and image, delegated in the same way.
        TextView section4Text = getView().findViewById(R.id.tvFeatureAdditionSection4Heading);
        section4Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    JSONObject object = (JSONObject) view.getTag();
                    openPageFromTag(object);
                } catch (Exception ex) {

                }
            }
        });

        ImageView section4Image = getView().findViewById(R.id.ivFeatureAdditionSection4);
        section4Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    JSONObject object = (JSONObject) view.getTag();
                    openPageFromTag(object);
                } catch (Exception ex) {

                }
            }
        });
    }

    /**
     * Redraws the sections whose data MainActivity already holds: header, hero slider,
     * free3XMessagesSection, banners 1 to 6 and cross-overs. It then requests the per-shopper page
     * data. onResume is its only caller, so this happens on every resume.
     */
    private void loadForm() {

        try {
            System.out.println("Acme Store: =============Home -->notifyForm");
            // LoadingDialog.hide and LoadingDialog.dismiss are both called, and CacheManager.clear
            // after them, before any section is drawn.
            LoadingDialog.hide();
            LoadingDialog.dismiss();

            CacheManager.clear();

            // A host other than MainActivity makes this cast throw. The catch then logs the error
            // and skips both the sections held by the activity and the data request.
            MainActivity activity = (MainActivity) getActivity();

            // Each display call catches its own exceptions, so one malformed activity field does
            // not stop the rest. Sections are refreshed in the order of these calls.
            displayHeader(activity.headerList);
            displaySlider(activity.sliderList);
            display3XMessages(activity.free3XMessagesSection);
            displayBanner1Section(activity.pageBanner1);
            displayBanner2Section(activity.pageBanner2);
            displayBanner3Section(activity.pageBanner3);
            displayBanner4Section(activity.pageBanner4);
            displayBanner5Section(activity.pageBanner5);
            displayBanner6Section(activity.pageBanner6);
            displaySeriesCrossOvers(activity.crossOversList);

            // Issued last, after the activity-held sections are drawn. The response then fills the
            // summaries, product sections and feature slots.
            loadHomeData();
        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> loadForm --> Exception:" + ex.getMessage());
        }
    }

    /**
     * Requests the Home page data for a customer number and the stored recently-viewed string,
     * then renders each response. The customer number is AppConstants.shopperId when logged in.
     * Otherwise it is the cookie that displayShopperSummary saved, with "0" as the fallback.
     */
    private void loadHomeData() {
        try {
            String shopperId = "0";
            if (AppConstants.isLoggedIn) {
                shopperId = AppConstants.shopperId;
            } else {
                String lastSavedShopperId = AppConstants.getCookie(getContext(), "lastSaveShopperID", "0");
                // An empty value from getCookie (no cookie) keeps the fallback. Otherwise an id saved by
                // displayShopperSummary during an earlier login is sent even while logged out.
                if (!lastSavedShopperId.isEmpty()) {
                    shopperId = lastSavedShopperId;
                }
            }

            // The same shopper id is sent as the customer number; pageName is fixed to "Home" for
            // this screen.
            String customerNumber = shopperId;
            String pageName = "Home";
            // Read from AppConstants under the recentlyView key and sent unchanged as the third
            // request argument.
            String recentlyViewString = AppConstants.getRecentlyViewList(getContext(), "recentlyView", "");
            LiveData<ApiResponse> result2 = viewModel.loadPageDataVersionOne(customerNumber, pageName, recentlyViewString);
            // Observed with getViewLifecycleOwner() as owner. Each value the LiveData emits redraws every section
            // below, and a new LiveData is requested and observed on each call.
            result2.observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
                @Override
                public void onChanged(ApiResponse response) {
                    try {
                        // Only status "0" renders. Any other status leaves every section as it
                        // was, including progress bars that no earlier response has hidden.
                        if (response.getStatus().equals("0")) {
                            JSONArray headerList;
                            JSONArray sliderList;
                            JSONArray free3XMessagesSection;

                            JSONObject shopperSummary;
                            JSONObject weeklyReleaseSummary;
                            JSONObject pullListSummary;
                            JSONObject preOrdersSummary;
                            JSONObject wishListSummary;
                            JSONObject DODSummary;
                            JSONObject recentlyViewArray;

                            JSONObject recommendedForYouSection;
                            JSONObject newReleasesSection;
                            JSONObject recommendedPreOrdersSection;
                            JSONObject recommendedBISection;
                            JSONObject bestSellersSection;
                            JSONObject mtExlusiveSection;

                            JSONArray pageBanner1List;
                            JSONArray pageBanner2List;
                            JSONObject pageBanner3;
                            JSONObject pageBanner4;
                            JSONObject pageBanner5;
                            JSONObject pageBanner6;
                            JSONObject featureNewAdditionSection1;
                            JSONObject featureNewAdditionSection2;
                            JSONObject featureNewAdditionSection3;
                            JSONObject featureNewAdditionSection4;
                            JSONArray sCrossOversList;

                            // Every key is read before anything is displayed. A key that
                            // CheckoutUtils reports missing becomes null, which the display method
                            // turns into a hidden or empty block. A present value of the wrong
                            // type makes getJSONArray or getJSONObject throw, and the catch then
                            // skips every display call below.
                            if (CheckoutUtils.isMissingArray(response.getData(), "headerList")) {
                                headerList = null;
                            } else {
                                headerList = response.getData().getJSONArray("headerList");
                            }

                            if (CheckoutUtils.isMissingArray(response.getData(), "sliderList")) {
                                sliderList = null;
                            } else {
                                sliderList = response.getData().getJSONArray("sliderList");
                            }
                            if (CheckoutUtils.isMissingArray(response.getData(), "free3XMessagesSection")) {
                                free3XMessagesSection = null;
                            } else {
                                free3XMessagesSection = response.getData().getJSONArray("free3XMessagesSection");
                            }

                            // Object-valued sections use isMissingObject, and array-valued ones
                            // such as headerList use isMissingArray, matching the getter used for
                            // each key.
                            if (CheckoutUtils.isMissingObject(response.getData(), "shopperSummary")) {
                                shopperSummary = null;
                            } else {
                                shopperSummary = response.getData().getJSONObject("shopperSummary");
                            }
                            if (CheckoutUtils.isMissingObject(response.getData(), "weeklyReleaseSummary")) {
                                weeklyReleaseSummary = null;
                            } else {
                                weeklyReleaseSummary = response.getData().getJSONObject("weeklyReleaseSummary");
                            }
                            if (CheckoutUtils.isMissingObject(response.getData(), "pullListSummary")) {
                                pullListSummary = null;
                            } else {
                                pullListSummary = response.getData().getJSONObject("pullListSummary");
                            }
                            if (CheckoutUtils.isMissingObject(response.getData(), "preOrdersSummary")) {
                                preOrdersSummary = null;
                            } else {
                                preOrdersSummary = response.getData().getJSONObject("preOrdersSummary");
                            }
                            if (CheckoutUtils.isMissingObject(response.getData(), "wishListSummary")) {
                                wishListSummary = null;
                            } else {
                                wishListSummary = response.getData().getJSONObject("wishListSummary");
                            }
                            if (CheckoutUtils.isMissingObject(response.getData(), "DODSummary")) {
                                DODSummary = null;
                            } else {
                                DODSummary = response.getData().getJSONObject("DODSummary");
                            }
                            if (CheckoutUtils.isMissingObject(response.getData(), "recentlyViewSection")) {
                                recentlyViewArray = null;
                            } else {
                                recentlyViewArray = response.getData().getJSONObject("recentlyViewSection");
                            }
                            if (CheckoutUtils.isMissingObject(response.getData(), "recommendedForYouSection")) {
                                recommendedForYouSection = null;
                            } else {
                                recommendedForYouSection = response.getData().getJSONObject("recommendedForYouSection");
                            }
                            if (CheckoutUtils.isMissingObject(response.getData(), "newReleasesSection")) {
                                newReleasesSection = null;
                            } else {
                                newReleasesSection = response.getData().getJSONObject("newReleasesSection");
                            }
                            if (CheckoutUtils.isMissingObject(response.getData(), "recommendedPreOrdersSection")) {
                                recommendedPreOrdersSection = null;
                            } else {
                                recommendedPreOrdersSection = response.getData().getJSONObject("recommendedPreOrdersSection");
                            }
                            if (CheckoutUtils.isMissingObject(response.getData(), "recommendedBISection")) {
                                recommendedBISection = null;
                            } else {
                                recommendedBISection = response.getData().getJSONObject("recommendedBISection");
                            }
                            if (CheckoutUtils.isMissingObject(response.getData(), "bestSellersSection")) {
                                bestSellersSection = null;
                            } else {
                                bestSellersSection = response.getData().getJSONObject("bestSellersSection");
                            }
                            if (CheckoutUtils.isMissingObject(response.getData(), "mtExlusiveSection")) {
                                mtExlusiveSection = null;
                            } else {
                                mtExlusiveSection = response.getData().getJSONObject("mtExlusiveSection");
                            }
                            if (CheckoutUtils.isMissingArray(response.getData(), "pageBanner1List")) {
                                pageBanner1List = null;
                            } else {
                                pageBanner1List = response.getData().getJSONArray("pageBanner1List");
                            }

                            if (CheckoutUtils.isMissingArray(response.getData(), "pageBanner2List")) {
                                pageBanner2List = null;
                            } else {
                                pageBanner2List = response.getData().getJSONArray("pageBanner2List");
                            }

                            if (CheckoutUtils.isMissingObject(response.getData(), "pageBanner3")) {
                                pageBanner3 = null;
                            } else {
                                pageBanner3 = response.getData().getJSONObject("pageBanner3");
                            }

                            if (CheckoutUtils.isMissingObject(response.getData(), "pageBanner4")) {
                                pageBanner4 = null;
                            } else {
                                pageBanner4 = response.getData().getJSONObject("pageBanner4");
                            }

                            if (CheckoutUtils.isMissingObject(response.getData(), "pageBanner5")) {
                                pageBanner5 = null;
                            } else {
                                pageBanner5 = response.getData().getJSONObject("pageBanner5");
                            }

                            if (CheckoutUtils.isMissingObject(response.getData(), "pageBanner6")) {
                                pageBanner6 = null;
                            } else {
                                pageBanner6 = response.getData().getJSONObject("pageBanner6");
                            }

                            if (CheckoutUtils.isMissingObject(response.getData(), "featureNewAdditionSection1")) {
                                featureNewAdditionSection1 = null;
                            } else {
                                featureNewAdditionSection1 = response.getData().getJSONObject("featureNewAdditionSection1");
                            }
                            if (CheckoutUtils.isMissingObject(response.getData(), "featureNewAdditionSection2")) {
                                featureNewAdditionSection2 = null;
                            } else {
                                featureNewAdditionSection2 = response.getData().getJSONObject("featureNewAdditionSection2");
                            }

                            if (CheckoutUtils.isMissingObject(response.getData(), "featureNewAdditionSection3")) {
                                featureNewAdditionSection3 = null;
                            } else {
                                featureNewAdditionSection3 = response.getData().getJSONObject("featureNewAdditionSection3");
                            }

                            if (CheckoutUtils.isMissingObject(response.getData(), "featureNewAdditionSection4")) {
                                featureNewAdditionSection4 = null;
                            } else {
                                featureNewAdditionSection4 = response.getData().getJSONObject("featureNewAdditionSection4");
                            }

                            if (CheckoutUtils.isMissingArray(response.getData(), "sCrossOversList")) {
                                sCrossOversList = null;
                            } else {
                                sCrossOversList = response.getData().getJSONArray("sCrossOversList");
                            }

                            // Display order is the summaries first, then the seven product
                            // sections, then the four feature slots. Each method catches its own
                            // errors, so a bad section is logged and the rest still render.
                            // Example: a response without bestSellersSection yields null, so
                            // displayBestSellersSection hides its bar and container while the
                            // other sections fill normally.
                            displayShopperSummary(shopperSummary);

                            displayWeeklyReleaseSummary(weeklyReleaseSummary);

                            displayPullListSummary(pullListSummary);

                            displayPreOrdersSummary(preOrdersSummary);

                            displayWishListSummary(wishListSummary);

                            displayDODSummary(DODSummary);

                            displayRecommendedForYouSection(recommendedForYouSection);

                            displayNewReleasesSection(newReleasesSection);

                            displayRecommendedPreOrdersSection(recommendedPreOrdersSection);

                            displayRecommendedBISection(recommendedBISection);

                            displayBestSellersSection(bestSellersSection);

                            displayMTExclusiveSection(mtExlusiveSection);

                            displayRecentlyViewSection(recentlyViewArray);

                            // Feature slots come last; a null slot hides its card.
                            displayFeatureNewAdditionSection1(featureNewAdditionSection1);
                            displayFeatureNewAdditionSection2(featureNewAdditionSection2);
                            displayFeatureNewAdditionSection3(featureNewAdditionSection3);
                            displayFeatureNewAdditionSection4(featureNewAdditionSection4);

                        }
                    } catch (Exception ex) {
                        System.out.println("Acme Store:Home --> loadHomeData --> onChanged --> Exception:" + ex.getMessage());
                    }
                }
            });
        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> loadHomeData --> Exception:" + ex.getMessage());
        }
    }

    private void initAnalytics() {
        DateUtils dateUtils = new DateUtils();
    }

    /**
     * Navigates from a tag object that uses the lowercase keys pagename and pageparameters, unlike
     * the camel-case pageName and pageParameters read by the spinner handlers. A null tag or an
     * unknown pagename does nothing, and any lookup failure is swallowed by the empty catch.
     */
    private void openPageFromTag(JSONObject pageTag) {
        if (pageTag != null) {
            try {
                JSONObject pageParameters;
                Fragment fragment = null;
                FrameSwitcher switcher = null;
                String screenName = "";
                // Every branch compares pagename case-insensitively. search passes pageparameters
                // straight to SearchFragment.
                if (pageTag.getString("pagename").toLowerCase().equals("search".toLowerCase())) {
                    switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                    pageParameters = pageTag.getJSONObject("pageparameters");
                    fragment = SearchFragment.newInstance(pageParameters);
                    screenName = "SearchPage";
                } else if (pageTag.getString("pagename").toLowerCase().equals("Ipd".toLowerCase())) {
                    switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                    pageParameters = pageTag.getJSONObject("pageparameters");
                    fragment = ProductDetailFragment.newInstance(pageParameters.getString("pr_parentid").trim(), pageParameters.getString("pr_id").trim());
                    screenName = "IPDPage";
                } else if (pageTag.getString("pagename").toLowerCase().equals("dod".toLowerCase())) {
                    FrameSwitcher frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                    DealOfTheDayFragment dodFragment = new DealOfTheDayFragment();
                    frameSwitcher.switchFrame(dodFragment, "DODPage");
                    return;
                } else if (pageTag.getString("pagename").toLowerCase().equals("LandingPage".toLowerCase())) {
                    // LandingPage reads the camel-case pageName inside pageparameters, trims it,
                    // and also switches directly before returning.
                    FrameSwitcher frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                    pageParameters = pageTag.getJSONObject("pageparameters");
                    String landingPageName = pageParameters.getString("pageName").trim();
                    LandingPageFragment landingPageFragment = LandingPageFragment.newInstance(landingPageName);
                    frameSwitcher.switchFrame(landingPageFragment, "LandingPage");
                    return;

                } else if (pageTag.getString("pagename").toLowerCase().equals("Category".toLowerCase())) {

                    // Category opens CategoryFragment named by pageparameters.pageName under the
                    // screen name CategoryPage.
                    switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                    pageParameters = pageTag.getJSONObject("pageparameters");
                    String pageName = pageParameters.getString("pageName").trim();
                    fragment = CategoryFragment.newInstance(pageName);
                    screenName = "CategoryPage";
                } else {
                    return;
                }
                // Shared exit for search, ipd and category, the three branches that leave both
                // fragment and switcher set.
                switcher.switchFrame(fragment, screenName);
            } catch (Exception ex) {

            }
        }

    }

    /**
     * Acts once on a flag kept in AppConstants.debugMode. When the flag is true, it is cleared,
     * lastError is stamped with the current date-time, all of this app's notifications are
     * cancelled, and AppConstants.cartId picks the screen to open. Because the flag is cleared
     * first, a later onResume does nothing here even if the navigation below fails.
     */
    public void handlePushNotification() {
        try {
            if (AppConstants.debugMode) {
                AppConstants.debugMode = false;
                AppConstants.lastError = AppConstants.getCurrentDateTime();
                NotificationManager managerCompat = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                managerCompat.cancelAll();

                FrameSwitcher frameSwitcher = null;
                Fragment fragment = null;
                String screenName = "";
                // Code "1" proceeds only when AppConstants.shopperId equals
                // AppConstants.sessionToken. A logged-out user is sent to LoginFragment instead;
                // otherwise OrderDetailFragment opens for AppConstants.wishlistId.
                if (AppConstants.cartId.equals(orderDetailType)) {
                    if (!AppConstants.shopperId.equals(AppConstants.sessionToken)) {
                        return;
                    }
                    if (!AppConstants.isLoggedIn) {
                        LoginFragment loginFragment = new LoginFragment();
                        // Push navigation uses getFragmentManager(), the manager this fragment
                        // belongs to, while the tap handlers build FrameSwitcher over the
                        // activity's support fragment manager.
                        FrameSwitcher loginSwitcher = new FrameSwitcher(getFragmentManager());
                        loginSwitcher.switchFrame(loginFragment, "Login");
                        return;
                    }
                    fragment = new OrderDetailFragment(AppConstants.wishlistId);
                    frameSwitcher = new FrameSwitcher(getFragmentManager());
                    screenName = "Order Detail";
                } else if (AppConstants.cartId.equals(backIssuesType)) {
                    // Code "2" searches the Back Issues category over the last seven days. ed is
                    // formatted from now and sd from a calendar moved back seven days, which rolls
                    // into the previous month when needed, so a run on the 3rd of a month starts
                    // in the prior month. ustmp is sent as "1".
                    Date currentDate = new Date();
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DAY_OF_MONTH, -7);
                    Date startDate = calendar.getTime();
                    JSONObject searchObject = new JSONObject();
                    searchObject.put("cat", "Back Issues");
                    searchObject.put("ustmp", "1");
                    searchObject.put("sd", AppConstants.formatDate(startDate));
                    searchObject.put("ed", AppConstants.formatDate(currentDate));
                    fragment = SearchFragment.newInstance(searchObject);
                    frameSwitcher = new FrameSwitcher(getFragmentManager());
                    screenName = "SearchPage";
                } else if (AppConstants.cartId.equals(weeklyReleaseType)) {
                    // Code "3" opens WeeklyReleasesFragment without arguments.
                    fragment = new WeeklyReleasesFragment();
                    frameSwitcher = new FrameSwitcher(getFragmentManager());
                    screenName = "Weekly Release";
                } else if (AppConstants.cartId.equals(wishListType)) {
                    // Code "4" needs a logged-in shopper. Otherwise LoginFragment is shown, and
                    // this method does not open the wish list afterwards.
                    if (!AppConstants.isLoggedIn) {
                        LoginFragment loginFragment = new LoginFragment();
                        FrameSwitcher loginSwitcher = new FrameSwitcher(getFragmentManager());
                        loginSwitcher.switchFrame(loginFragment, "Login");
                        return;
                    }
                    fragment = new WishListFragment();
                    frameSwitcher = new FrameSwitcher(getFragmentManager());
                    screenName = "WishList";
                } else if (AppConstants.cartId.equals(searchType)) {
                    // Code "5" opens a search built by the two-argument factory from
                    // AppConstants.deviceName and an empty second argument.
                    fragment = SearchFragment.newInstance(AppConstants.deviceName, "");
                    frameSwitcher = new FrameSwitcher(getFragmentManager());
                    screenName = "SearchPage";
                } else if (AppConstants.cartId.equals(dodType)) {
                    // Code "6" opens DealOfTheDayFragment.
                    fragment = new DealOfTheDayFragment();
                    frameSwitcher = new FrameSwitcher(getFragmentManager());
                    screenName = "DODPage";
                } else {
                    // Any other code, including otherType "7", returns after the flag and the
                    // notifications have already been cleared.
                    return;
                }
                // Reached only from codes 1 to 6 once their checks pass, so frameSwitcher and
                // fragment are both set.
                frameSwitcher.switchFrame(fragment, screenName);
            }
        } catch (Exception ex) {
            System.out.println("Acme Store:Home --> callFromPushNotification --> Exception:" + ex.getMessage());
        }
    }
}
