/*
 * Builds a footer whose five section buttons each show or hide their own dropdown of links. Each
 * link either opens another in-app screen or hands a web address to the system. onCreateView
 * inflates the layout, and onViewCreated then calls bindViews. bindViews maps the section buttons
 * to their dropdowns, wires the toggles, and calls bindFooterButtons to look up every link and
 * attach its listener. In-app links build a FrameSwitcher over the activity's support fragment
 * manager and call switchFrame with a new fragment and a tag. Several account links read the
 * static AppConstants.isLoggedIn at click time and send logged-out users to the login screen
 * instead.
 */
package com.example.midtowncomics.MidtownComicsApp.Views.Fragments.footer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.account.GiftCardFragment;
import app.account.LoginFragment;
import app.account.MyAccountSettingsFragment;
import app.account.MyOrdersFragment;
import app.checkout2.AppConstants;
import app.home.NewsletterSubscriptionFragment;
import app.home.PreviewsFragment;
import app.home.PullListBrowseFragment;
import app.navigation.FrameSwitcher;
import app.storeinfo.FaqFragment;
import app.storeinfo.InstorePickupFragment;
import app.storeinfo.PrivacyPolicyFragment;
import app.storeinfo.StoreDetailFragment;
import app.storeinfo.StoreLocationsFragment;

import com.midtowncomics.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Link fields stay null until bindFooterButtons runs from onViewCreated, so nothing may touch them
 * before the view exists.
 */
public class Footer extends Fragment {

    Button contactButton;
    Button testimonialButton;
    Button eventsButton;

    Button downtownStoreButton;
    Button grandCentralStoreButton;
    Button timesSquareStoreButton;
    Button astoriaOutletButton;

    Button blogButton;
    Button facebookButton;
    Button instagramButton;
    Button tumblrButton;
    Button twitterButton;
    Button youtubeButton;

    Button orderStatusButton;
    Button accountSettingsButton;
    Button subscriptionsSettingsButton;
    Button manageGiftCardsButton;

    Button pullListFaqButton;
    Button pullListButton;
    Button previewsFaqButton;
    Button previewsButton;
    Button instorePickupButton;

    Button sitemapButton;
    Button faqButton;
    Button privacyButton;
    Button unsubscribeNewsletterButton;
    Button termsButton;
    Button shippingButton;

    /**
     * Icon buttons that open the same addresses as the matching text links in the community
     * dropdown, so changing one social address means editing two listeners.
     */
    ImageButton facebookImageButton;
    ImageButton twitterImageButton;
    ImageButton youtubeImageButton;
    ImageButton instagramImageButton;

    /**
     * Built fresh on every bindViews call, so it only ever holds views from the most recently
     * inflated layout.
     */
    HashMap<Button, LinearLayout> dropdownsByButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here as well would add it twice.
        return inflater.inflate(R.layout.fragment_footer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here rather than in onCreateView because the inflated view now exists
        // and is passed in, so every lookup searches that layout.
        bindViews(view);
    }

    /**
     * Looks up the five section buttons and their dropdowns in the given view, pairs them in
     * dropdownsByButton, then wires the toggles and the link listeners.
     */
    public void bindViews(View view) {
        //Initialize Footer Navigation buttons
        Button aboutButton = view.findViewById(R.id.ftr_about);
        Button storeButton = view.findViewById(R.id.ftr_store);
        Button communityButton = view.findViewById(R.id.ftr_community);
        Button accountButton = view.findViewById(R.id.ftr_account);
        Button customerSerivceButton = view.findViewById(R.id.ftr_service);

        //Intialize Footer Navigation Drop downs
        LinearLayout aboutDrop = view.findViewById(R.id.about_drop);
        LinearLayout storeDrop = view.findViewById(R.id.store_drop);
        LinearLayout communityDrop = view.findViewById(R.id.community_drop);
        LinearLayout accountDrop = view.findViewById(R.id.account_drop);
        LinearLayout customerDrop = view.findViewById(R.id.customer_drop);

        //Map navigation buttons to their dropdown
        dropdownsByButton = new HashMap<>();
        dropdownsByButton.put(aboutButton, aboutDrop);
        dropdownsByButton.put(storeButton, storeDrop);
        dropdownsByButton.put(communityButton, communityDrop);
        dropdownsByButton.put(accountButton, accountDrop);
        dropdownsByButton.put(customerSerivceButton, customerDrop);

        // The toggles must be wired from the filled map, and the links are bound afterwards. If
        // any id is missing from the layout, findViewById returns null and the later
        // setOnClickListener call throws a NullPointerException.
        setupDropdownToggles(dropdownsByButton, view);
        bindFooterButtons(view);
    }

    /**
     * Each loop pass captures its own button and dropdown in effectively final locals, so each
     * listener toggles only its own dropdown. Several dropdowns can be open at once. For example,
     * tapping the store button while store_drop is GONE shows it, and a second tap hides it again,
     * while the other dropdowns are left as they are.
     */
    void setupDropdownToggles(HashMap<Button, LinearLayout> dropdownMap, View view) {
        for (Map.Entry<Button, LinearLayout> entry : dropdownMap.entrySet()) {
            Button button = entry.getKey();
            LinearLayout dropdown = entry.getValue();

            button.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // Only GONE counts as closed; a dropdown that is VISIBLE or INVISIBLE is set
                    // to GONE on tap.
                    if (dropdown.getVisibility() == View.GONE) {
                        dropdown.setVisibility(View.VISIBLE);
                    } else {
                        dropdown.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Stores every dropdown link and social icon in its field, then gives each one a click
     * listener. Each listener either swaps the main frame through a new FrameSwitcher or starts an
     * ACTION_VIEW intent for a fixed web address.
     */
    void bindFooterButtons(View view) {
        //Initialize about drop down links
        contactButton = view.findViewById(R.id.btnContact);
        testimonialButton = view.findViewById(R.id.btnTestimonial);
        eventsButton = view.findViewById(R.id.btnEvents);

        //Initialize store drop down links
        downtownStoreButton = view.findViewById(R.id.btnDowntownStore);
        grandCentralStoreButton = view.findViewById(R.id.btnGrandcentralStore);
        timesSquareStoreButton = view.findViewById(R.id.btnTimesquareStore);
        astoriaOutletButton = view.findViewById(R.id.btnAstoriaOutlet);

        //Initialize community drop down links
        blogButton = view.findViewById(R.id.btnBlog);
        facebookButton = view.findViewById(R.id.btnFacebook);
        instagramButton = view.findViewById(R.id.btnInstagram);
        tumblrButton = view.findViewById(R.id.btnTumblr);
        twitterButton = view.findViewById(R.id.btnTwitter);
        youtubeButton = view.findViewById(R.id.btnYoutube);

        //Initialize account drop down links
        orderStatusButton = view.findViewById(R.id.btnOrderStatus);
        accountSettingsButton = view.findViewById(R.id.btnAccountSettings);
        subscriptionsSettingsButton = view.findViewById(R.id.btnSubscriptionsSettings);
        manageGiftCardsButton = view.findViewById(R.id.btnManageGC);

        //Initialize customer service drop down links
        pullListFaqButton = view.findViewById(R.id.btnPullListFAQ);
        pullListButton = view.findViewById(R.id.btnPullList);
        previewsFaqButton = view.findViewById(R.id.btnPreviewsFAQ);
        previewsButton = view.findViewById(R.id.btnPreviews);
        instorePickupButton = view.findViewById(R.id.btnInstorePickup);
        sitemapButton = view.findViewById(R.id.btnSitemap);
        faqButton = view.findViewById(R.id.btnFAQ);
        privacyButton = view.findViewById(R.id.btnPrivacy);
        unsubscribeNewsletterButton = view.findViewById(R.id.btnUnsubNewsLetter);
        termsButton = view.findViewById(R.id.btnTerms);
        shippingButton = view.findViewById(R.id.btnShipping);

        //Initialize social media image buttons
        facebookImageButton = view.findViewById(R.id.ibFacebook);
        twitterImageButton = view.findViewById(R.id.ibTwitter);
        youtubeImageButton = view.findViewById(R.id.ibYoutube);
        instagramImageButton = view.findViewById(R.id.ibInstagram);

        //Setup their onClick actions

        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity() is only non-null while the fragment is attached, which holds while
                // its buttons can be tapped. A new FrameSwitcher is built per click over the
                // activity's support fragment manager, and the contact link shows
                // StoreLocationsFragment under the tag "contact".
                FrameSwitcher switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                switcher.switchFrame(new StoreLocationsFragment(), "contact");
            }
        });

        testimonialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "http://blog.examplestore.example/testimonials/";
                // ACTION_VIEW with an http(s) URI lets the system choose a browser or app to show
                // the page. startActivity throws ActivityNotFoundException if no installed app can
                // handle it.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        eventsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://blog.examplestore.example/calendar/";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        downtownStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameSwitcher switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                // The four store links differ only in the string passed to StoreDetailFragment;
                // all share the tag "loadStoreDetail".
                switcher.switchFrame(new StoreDetailFragment("64"), "loadStoreDetail");
            }
        });

        grandCentralStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameSwitcher switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                switcher.switchFrame(new StoreDetailFragment("45"), "loadStoreDetail");
            }
        });

        timesSquareStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameSwitcher switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                switcher.switchFrame(new StoreDetailFragment("40"), "loadStoreDetail");
            }
        });

        astoriaOutletButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameSwitcher switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                switcher.switchFrame(new StoreDetailFragment("32"), "loadStoreDetail");
            }
        });

        blogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The blog and social links below all follow the same ACTION_VIEW pattern, each
                // with its own fixed address.
                String url = "https://blog.examplestore.example/";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://facebook.com/examplestore";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://twitter.com/examplestore";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        youtubeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://www.youtube.com/user/examplestoretv";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://www.instagram.com/examplestore/";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        tumblrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://examplestore.tumblr.example/";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        orderStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameSwitcher switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                Fragment frag;
                String tag;
                // isLoggedIn is read when the button is tapped, not when the footer is bound, so a
                // login that happens after the footer was built takes effect on the next tap.
                if (AppConstants.isLoggedIn) {
                    frag = new MyOrdersFragment();
                    tag = "MyOrders";
                } else {
                    frag = new LoginFragment();
                    tag = "Login";
                }
                // The tag follows the chosen fragment: "MyOrders" for the orders screen and
                // "Login" for the login screen.
                switcher.switchFrame(frag, tag);
            }
        });

        accountSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameSwitcher switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());

                Fragment frag;
                String tag;
                if (AppConstants.isLoggedIn) {
                    // Same login gate as order status, but it leads to the account settings screen
                    // under the tag "AccountSettings".
                    frag = new MyAccountSettingsFragment();
                    tag = "AccountSettings";
                } else {
                    frag = new LoginFragment();
                    tag = "Login";
                }
                switcher.switchFrame(frag, tag);
            }
        });

        subscriptionsSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switcher is built identically in both branches, which gives the same result
                // as building it once before the check.
                FrameSwitcher switcher;
                Fragment frag;
                String tag;
                if (AppConstants.isLoggedIn) {
                    switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                    frag = new NewsletterSubscriptionFragment();
                    // Logged-in users reach the subscription screen under the tag "News Letter
                    // Subscription"; that spelling differs from the "news letter" tag used by the
                    // unsubscribe link below.
                    tag = "News Letter Subscription";
                } else {
                    switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                    frag = new LoginFragment();
                    tag = "Login";
                }

                switcher.switchFrame(frag, tag);
            }
        });

        manageGiftCardsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameSwitcher switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                Fragment frag;
                String tag;
                if(AppConstants.isLoggedIn) {
                    // Gift card management sits behind the same isLoggedIn gate, falling back to
                    // LoginFragment tagged "Login".
                    frag = new GiftCardFragment();
                    tag = "GiftCards";
                }else {
                    frag = new LoginFragment();
                    tag = "Login";
                }

                switcher.switchFrame(frag, tag);
            }
        });

        pullListFaqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameSwitcher switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                // The FAQ links share the tag "FAQ" and differ only in the string given to
                // FaqFragment, which selects what that fragment shows.
                switcher.switchFrame(new FaqFragment("PLI"), "FAQ");

            }
        });

        pullListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameSwitcher switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());

                Fragment frag;
                String tag;

                if(AppConstants.isLoggedIn) {
                    // Pull list browsing needs a login; logged-out users get LoginFragment
                    // instead.
                    frag = new PullListBrowseFragment();
                    tag = "browsePullList";
                }else {
                    frag = new LoginFragment();
                    tag = "Login";
                }
                switcher.switchFrame(frag, tag);
            }
        });

        previewsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameSwitcher switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                Fragment frag;
                String tag;

                if(AppConstants.isLoggedIn) {
                    // The previews screen is gated the same way, while the previews FAQ link below
                    // opens without any login check.
                    frag = new PreviewsFragment();
                    tag = "Previews";
                }else {
                    frag = new LoginFragment();
                    tag = "Login";
                }
                switcher.switchFrame(frag, tag);
            }
        });

        previewsFaqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameSwitcher switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                switcher.switchFrame(new FaqFragment("PREI"), "FAQ");
            }
        });

        instorePickupButton.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameSwitcher switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                // Opens without a login check.
                switcher.switchFrame(new InstorePickupFragment(), "instorePickup");
            }
        }));

        sitemapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://www.examplestore.example/sitemap";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        faqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FrameSwitcher switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                // Uses the same "FAQ" tag as the other FAQ links; only the constructor argument
                // differs.
                switcher.switchFrame(new FaqFragment(""), "FAQ");
            }
        });

        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameSwitcher switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                // Opens without a login check under the tag "privacy Policy".
                switcher.switchFrame(new PrivacyPolicyFragment(), "privacy Policy");
            }
        });

        unsubscribeNewsletterButton.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameSwitcher switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                // Opens NewsletterSubscriptionFragment directly with no login check, unlike
                // subscriptionsSettingsButton, which gates the same fragment behind isLoggedIn.
                switcher.switchFrame(new NewsletterSubscriptionFragment(), "news letter");
            }
        }));

        termsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The terms page is shown outside the app through ACTION_VIEW, while the privacy
                // policy above stays in-app.
                String url = "https://www.examplestore.example/terms-of-use";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        shippingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameSwitcher switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                // The shipping link reuses FaqFragment with its own constructor string instead of
                // a separate screen.
                switcher.switchFrame(new FaqFragment("Shipping"), "FAQ");
            }
        });

        // The four icon listeners repeat the ACTION_VIEW handlers of the text links with the same
        // addresses.
        facebookImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://facebook.com/examplestore";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        twitterImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://twitter.com/examplestore";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        youtubeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://www.youtube.com/user/examplestoretv";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            }
        });

        instagramImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://www.instagram.com/examplestore/";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
    }

}
