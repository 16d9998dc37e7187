/*
 * Inflates the layout for a pull list item and adds no data binding or behaviour of its own.
 */
package com.example.midtowncomics.MidtownComicsApp.Views.Fragments.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.midtowncomics.R;

public class PullListItem extends Fragment {

    /**
     * The Android fragment framework needs this public no-argument constructor to recreate the
     * fragment.
     */
    public PullListItem() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pull_list_item, container, false);
    }
}
