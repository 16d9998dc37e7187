/*
 * Shows one product image at full size, with a button that closes the dialog. ImageLoader loads
 * the image from a parent id and an image flag that newInstance stores in the fragment arguments.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.navigation.FullSizeDialogFragment;
import app.ui.ImageLoader;

import com.midtowncomics.R;

public class EnlargeImageDialog extends FullSizeDialogFragment {

  // Views
  ImageButton dismissButton;
  ImageView productImage;

  /** Other Methods */
  public static EnlargeImageDialog newInstance(long parentId, int bImg) {
    Bundle args = new Bundle();
    EnlargeImageDialog eid = new EnlargeImageDialog();
    // The keys "parentID" and "bImg" must match the ones read back in onViewCreated.
    args.putLong("parentID", parentId);
    args.putInt("bImg", bImg);
    eid.setArguments(args);
    return eid;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_enlarge_image, container, false);
    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    productImage = view.findViewById(R.id.productImage);
    // Any failure here, such as missing arguments, is swallowed. The image stays empty, but the
    // dismiss button below is still wired.
    try {
      long parentId = getArguments().getLong("parentID");
      int bImg = getArguments().getInt("bImg");
      new ImageLoader().loadProductImageByFlag(parentId, bImg, productImage);
    } catch (Exception ignored) {
    }
    dismissButton = view.findViewById(R.id.dismiss_btn);
    dismissButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            EnlargeImageDialog.this.dismiss();
          }
        });
  }
}
