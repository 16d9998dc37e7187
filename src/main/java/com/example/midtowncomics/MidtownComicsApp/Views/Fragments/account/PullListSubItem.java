/*
 * Shows one pull list sub-row whose delete button opens a confirmation dialog. The dialog is
 * created each time the view is created, with this fragment as owner and null as the second
 * argument. It is shown through the parent fragment manager under the tag "delete prompt".
 */
package com.example.midtowncomics.MidtownComicsApp.Views.Fragments.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.midtowncomics.R;

import app.dialogs.DeleteConfirmDialog;

public class PullListSubItem extends Fragment {
    ImageButton deleteButton;
    DeleteConfirmDialog presenter;
    /**
     * Holds this fragment so the anonymous click listener below can pass it on. Inside that
     * listener, "this" would mean the listener.
     */
    Fragment ownerFragment = this;

    public PullListSubItem() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pull_list_sub_item, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new dialog object is made on every view creation, so it never outlives the view it
        // belongs to.
        presenter = new DeleteConfirmDialog(ownerFragment, null);
        deleteButton = view.findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown through the parent's fragment manager, not this fragment's
                // child manager.
                presenter.show(getParentFragmentManager(), "delete prompt");
            }
        });
    }
}
