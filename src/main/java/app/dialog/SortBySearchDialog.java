/*
 * Full-screen dialog for choosing the sort order of search results, using the codes "0" to "3" for
 * the new-release, title, lowest-price and highest-price buttons. onViewCreated finds the four
 * buttons. selectSortOption then checks the button matching the stored code before bindListeners
 * attaches the change listener, so restoring the selection triggers no callback. A new choice
 * replaces sortBy with the checked button's tag.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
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

import app.home.SearchFragment;

import app.navigation.FullScreenDialogFragment;

/**
 * Sort dialog for search results; the choice reaches only a SearchFragment target, and other targets
 * get nothing.
 */
public class SortBySearchDialog extends FullScreenDialogFragment {

    /**
     * An empty interface, so any target fragment implementing it passes the cast in onAttach.
     */
    public interface SortByListener{

    }

    public SortByListener listener;
    String sortBy;
    Fragment targetFragment;

    RadioGroup sortGroup;
    RadioButton newReleaseButton,titleButton, lowestPriceButton, highestPriceButton;

    /**
     * sortBy must be non-null. selectSortOption calls equals on it, and a null value is caught
     * there without checking any button.
     */
    public SortBySearchDialog(Fragment targetFragment, String sortBy){
        this.targetFragment = targetFragment;
        this.sortBy = sortBy;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // If getTargetFragment() is not a SortByListener, the exception is only logged and listener keeps its
        // previous value, null at first.
        try {
            listener = (SortByListener) getTargetFragment();
        }catch (ClassCastException e){
            Log.e("ContentValues", "onAttach: ClassCastException : " + e.getMessage() );
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_sort_by_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sortGroup = (RadioGroup) view.findViewById(R.id.rgSortBy);
        newReleaseButton = (RadioButton) view.findViewById(R.id.rbSortByNewRelease);
        titleButton = (RadioButton) view.findViewById(R.id.rbSortByTitle);
        lowestPriceButton  = (RadioButton) view.findViewById(R.id.rbSortByLowestPrice);
        highestPriceButton = (RadioButton) view.findViewById(R.id.rbSortByHighestPrice);

        // Must run before bindListeners; otherwise setChecked would fire the listener, re-apply
        // the sort and dismiss the dialog at once.
        selectSortOption();

        bindListeners(view);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Matches the stored code exactly, without trimming. For example, "2" checks the lowest-price
     * button, while " 2" or any code outside 0 to 3 returns without changing any button.
     */
    public void selectSortOption(){
        try{
            RadioButton selectedSortRadioButton = null;
            if(sortBy.equals("0")){
                selectedSortRadioButton = newReleaseButton;
            }else if(sortBy.equals("1")){
                selectedSortRadioButton = titleButton;
            }else if(sortBy.equals("2")){
                selectedSortRadioButton = lowestPriceButton;
            }else if(sortBy.equals("3")){
                selectedSortRadioButton = highestPriceButton;
            }else{
                return;
            }

            selectedSortRadioButton.setChecked(true);

        }catch(Exception e){
            e.printStackTrace();
            System.out.println("Sample Store: SearchSortByfilter --> setSortByOption --> Exception:" + e.getMessage());
        }
    }

    private void bindListeners(View view){

        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            boolean checked = false;

            public void onCheckedChanged(RadioGroup group, int checkedId){

                // The sort code comes from the tag, not the id. Each button's tag must therefore
                // use the same codes that selectSortOption compares against.
                RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);

                sortBy = checkedRadioButton.getTag().toString();

                // Only a SearchFragment target gets the code, passed in both value positions; dismiss()
                // runs only in this case.
                if(targetFragment instanceof SearchFragment){
                    ((SearchFragment)targetFragment).applyFilter("sortBy",sortBy, sortBy);
                    dismiss();
                }
            }

        });

        // Closing this way leaves the target untouched and applies no sort.
        ImageButton dismissBtn = view.findViewById(R.id.dismiss_btn);
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
