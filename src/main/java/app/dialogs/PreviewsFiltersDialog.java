/*
 * Lets the user narrow a previews list by tapping a category or by typing search text, then
 * reports the choice to a PreviewsFragment and closes. Categories arrive as a JSON array through
 * the constructor. populateCategories turns each one into a checkbox, and it runs last in
 * onViewCreated, after the container and buttons are found.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.alerts.AlertHelper;
import app.home.PreviewsFragment;
import app.navigation.FullSizeDialogFragment;

import com.midtowncomics.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreviewsFiltersDialog extends FullSizeDialogFragment {

  JSONArray categories;
  Fragment targetFragment;

  // Views
  LinearLayout filtersContainer;

  ImageButton dismissButton;
  Button searchButton;
  EditText searchInput;

  public PreviewsFiltersDialog(JSONArray categories, Fragment targetFragment) {
    this.categories = categories;
    this.targetFragment = targetFragment;
  }

  /**
   * Only a PreviewsFragment target is notified; the dialog closes whatever the target is.
   */
  private void notifyCategorySelected(String category) {
    if (this.targetFragment instanceof PreviewsFragment) {
      ((PreviewsFragment) this.targetFragment).selectCategory(category);
    }

    this.dismiss();
  }

  private void populateCategories() {
    try {
      // Old views are removed first so that repeated calls do not double the list.
      filtersContainer.removeAllViews();
      // A null or empty array leaves the container empty.
      if (this.categories != null && this.categories.length() > 0) {
        for (int i = 0; i < this.categories.length(); i++) {
          JSONObject categoryJson = this.categories.getJSONObject(i);
          String categoryName = categoryJson.getString("cat_name");
          String categoryValue = categoryJson.getString("cat_name");
          String categoryCount = categoryJson.getString("totalcount");

          // Categories with a count of zero are skipped. A non-numeric count throws, and the catch
          // below stops building at that row, so later categories are not shown.
          if (Integer.valueOf(categoryCount.trim()) > 0) {
            CheckBox checkBoxItem = new CheckBox(getContext());
            // The tag carries the value handed to selectCategory, and the label adds the count: a
            // name Horror with count 12 reads "Horror(12)".
            checkBoxItem.setTag(categoryName);
            checkBoxItem.setText(categoryValue + "(" + categoryCount + ")");
            checkBoxItem.setWidth(500);
            checkBoxItem.setOnClickListener(
                new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    CheckBox checkbox = (CheckBox) v;
                    // Only a click that leaves the box checked selects a category; unchecking does
                    // nothing.
                    if (checkbox.isChecked()) {
                      String selectedCategory = checkbox.getTag().toString();
                      PreviewsFiltersDialog.this.notifyCategorySelected(selectedCategory);
                    }
                  }
                });

            filtersContainer.addView(checkBoxItem);
          }
        }
      }

    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void notifySearch(String searchText) {
    if (this.targetFragment instanceof PreviewsFragment) {
      ((PreviewsFragment) this.targetFragment).selectPreviewSwitch(searchText);
    }

    this.dismiss();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_previews_filters, container, false);
    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    filtersContainer = view.findViewById(R.id.llFiltersContainer);
    searchInput = view.findViewById(R.id.etSearchPreviews);

    dismissButton = view.findViewById(R.id.btnDismiss);
    dismissButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            PreviewsFiltersDialog.this.dismiss();
          }
        });

    searchButton = view.findViewById(R.id.btnSearch);
    searchButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            String searchText = PreviewsFiltersDialog.this.searchInput.getText().toString();
            // Blank or whitespace-only text shows an alert instead. Non-blank text is passed on
            // untrimmed.
            if (!searchText.trim().isEmpty()) PreviewsFiltersDialog.this.notifySearch(searchText);
            else {
              AlertHelper.createMessage(getContext(), "Please Enter Search Value").show();
            }
          }
        });

    populateCategories();
  }
}
