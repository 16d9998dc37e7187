/*
 * Shows a newsletter panel: it inflates its layout, looks up three text links, and wires a
 * subscribe button. The button opens the subscription screen for logged-in users and the login
 * screen otherwise, reading AppConstants.isLoggedIn at click time. Unlike Footer, it navigates
 * through the FrameSwitcher held by the hosting MainActivity rather than building a new one.
 */
package com.example.midtowncomics.MidtownComicsApp.Views.Fragments.footer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.account.LoginFragment;
import app.checkout2.AppConstants;
import app.home.NewsletterSubscriptionFragment;
import app.navigation.FrameSwitcher;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

public class Newsletter extends Fragment {

    TextView weeklyLink, dailyLink, backIssuesLink;

    String subscribeUrl = "https://www.examplestore.example/mailsubscriber?email=";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newsletter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindLinks(view);

        Button subscribeButton = view.findViewById(R.id.sub_btn);
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment frag;
                String tag;

                // Both branches end in the same openFragment call; only the fragment and tag
                // differ.
                if (AppConstants.isLoggedIn) {
                    frag = new NewsletterSubscriptionFragment();
                    tag = "news letter";
                    openFragment(frag, tag);
                } else {
                    frag = new LoginFragment();
                    tag = "Login";
                    openFragment(frag, tag);
                }
            }
        });
    }

    public void bindLinks(View view) {
        weeklyLink = view.findViewById(R.id.linkWeekly);
        dailyLink = view.findViewById(R.id.linkDaily);
        backIssuesLink = view.findViewById(R.id.linkBackIssues);
    }

    public void openFragment(Fragment frag, String tag) {
        // The cast throws ClassCastException if the host is not a MainActivity, and getActivity()
        // is null once the fragment is detached.
        MainActivity activity = (MainActivity) getActivity();
        FrameSwitcher switcher = activity.getFrameSwitcher();
        switcher.switchFrame(frag, tag);
    }
}
