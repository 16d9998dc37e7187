/*
 * Offers three sort orders for previews as radio buttons, pre-checks the one matching the current
 * option code, and reports a new pick to a PreviewsFragment. onViewCreated finds the views and
 * checks the current option through selectSortOption. Only then does it install the change
 * listener, so the pre-check does not count as a pick.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.home.PreviewsFragment;
import app.navigation.FullSizeDialogFragment;

import com.midtowncomics.R;

public class PreviewsSortByDialog extends FullSizeDialogFragment {

  // Instance Vars
  Fragment targetFragment;
  String sortOption;
  /**
   * Set in onAttach from the target fragment; it stays null when no target is set.
   */
  public SortByListener listener;

  // Views
  public RadioGroup sortGroup;

  RadioButton titleRadio, lowestPriceRadio, highestPriceRadio;

  public PreviewsSortByDialog(Fragment targetFragment, String sortOption) {
    this.targetFragment = targetFragment;
    this.sortOption = sortOption;
  }

  private void setupListeners(View view) {
    // Each radio button's tag holds the option code that replaces sortOption and is passed to
    // setSortBy.
    sortGroup.setOnCheckedChangeListener(
        new RadioGroup.OnCheckedChangeListener() {
          boolean initialized = false;

          @Override
          public void onCheckedChanged(RadioGroup radioGroup, int i) {
            RadioButton radioButton = radioGroup.findViewById(i);
            PreviewsSortByDialog.this.sortOption = radioButton.getTag().toString();

            // Only a PreviewsFragment target gets the choice and closes the dialog. For any other
            // target, the dialog stays open with sortOption updated.
            if (PreviewsSortByDialog.this.targetFragment instanceof PreviewsFragment) {
              ((PreviewsFragment) PreviewsSortByDialog.this.targetFragment)
                  .setSortBy(PreviewsSortByDialog.this.sortOption);
              PreviewsSortByDialog.this.dismiss();
            }
          }
        });

    ImageButton closeSortByBtn = view.findViewById(R.id.dismiss_btn);
    closeSortByBtn.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            PreviewsSortByDialog.this.dismiss();
          }
        });
  }

  /* Base Methods */

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      // A null target casts without error. A target that does not implement SortByListener throws
      // ClassCastException, which is only logged.
      listener = (SortByListener) getTargetFragment();
    } catch (ClassCastException e) {
      Log.e("ContentValues", "onAttach: ClassCastException : " + e.getMessage());
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_previews_sort_by, container, false);
    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    sortGroup = view.findViewById(R.id.sortGroup);
    titleRadio = view.findViewById(R.id.rbTitle);
    lowestPriceRadio = view.findViewById(R.id.rbLowestPrice);
    highestPriceRadio = view.findViewById(R.id.rbHighestPrice);

    // This must run before setupListeners, because checking a radio with the listener in place
    // would call setSortBy and dismiss the dialog at once.
    selectSortOption();
    setupListeners(view);
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    super.onDismiss(dialog);
  }

  /** Get Sort By Methods */
  public interface SortByListener {

  }

  public void selectSortOption() {
    try {
      CompoundButton optionView = null;
      // Codes are matched after trimming and lowercasing, so " LP " selects lowest price. Any
      // other code checks nothing, and a null sortOption throws into the catch below.
      if (sortOption.trim().toLowerCase().equals("tit")) {
        optionView = titleRadio;
      } else if (sortOption.trim().toLowerCase().equals("lp")) {
        optionView = lowestPriceRadio;
      } else if (sortOption.trim().toLowerCase().equals("hp")) {
        optionView = highestPriceRadio;
      } else {
        return;
      }
      optionView.setChecked(true);
    } catch (Exception ex) {
      ex.printStackTrace();
      System.out.println("Sample Shop: PreviewsSortByfilter --> setSortByOption --> Exception:" + ex.getMessage());
    }
  }
}
