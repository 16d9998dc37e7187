/*
 * Full-screen dialog for choosing the sort order of weekly releases. The constructor stores the
 * current sort code and the fragment to report to. onViewCreated checks the radio button whose tag
 * matches that code, ignoring case and surrounding spaces, and then listens for changes. A new
 * choice replaces sortBy and, only for a WeeklyReleasesFragment target, is passed to setSortBy
 * before the dialog closes.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.midtowncomics.R;

import app.home.WeeklyReleasesFragment;

import app.navigation.FullScreenDialogFragment;

public class SortByDialog extends FullScreenDialogFragment {

    public RadioGroup sortGroup;
    RadioButton titleButton, lowestPriceButton, highestPriceButton;

    String sortBy;
    Fragment targetFragment;

    /**
     * sortBy must be non-null, because onViewCreated trims it. A null value throws inside the try
     * block, which leaves the listeners below unbound.
     */
    public SortByDialog(Fragment targetFragment, String sortBy){

        this.targetFragment = targetFragment;
        this.sortBy = sortBy;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_sort_by, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try{
            sortGroup = (RadioGroup) view.findViewById(R.id.rgSortBy);

            titleButton  = (RadioButton)view.findViewById(R.id.rbSortByTitle);
            lowestPriceButton = (RadioButton)view.findViewById(R.id.rbSortByLowestPrice);
            highestPriceButton = (RadioButton)view.findViewById(R.id.rbSortByHighestPrice);

            // Example: a tag of " Title " and a sortBy of "title" both become "title", so the
            // title button is checked. If no tag matches, no button is checked. A button with no
            // tag throws here, which skips the listener setup.
            String radioValue = titleButton.getTag().toString();
            if(radioValue.trim().toLowerCase().equals(sortBy.trim().toLowerCase()))
                titleButton.setChecked(true);

            radioValue = lowestPriceButton.getTag().toString();
            if(radioValue.trim().toLowerCase().equals(sortBy.trim().toLowerCase()))
                lowestPriceButton.setChecked(true);

            radioValue = highestPriceButton.getTag().toString();
            if(radioValue.trim().toLowerCase().equals(sortBy.trim().toLowerCase()))
                highestPriceButton.setChecked(true);

            // The initial setChecked calls run before this listener is attached, so restoring the
            // starting selection neither calls setSortBy nor closes the dialog.
            sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);

                sortBy = checkedRadioButton.getTag().toString();

                // For any other target, the new code is only kept in sortBy and the dialog stays
                // open.
                if(targetFragment instanceof WeeklyReleasesFragment){
                    ((WeeklyReleasesFragment)targetFragment).setSortBy(sortBy);
                    dismiss();
                }
            }});

            ImageButton dismissBtn = view.findViewById(R.id.dismiss_btn);
            dismissBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }catch(Exception e){
            // Any setup failure is printed and swallowed, so the dialog still shows but may lack
            // working buttons.
            e.printStackTrace();
            System.out.println("Sample Store: =========================================== SortByFilter --> onViewCreated:" + e.getMessage());
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

}
