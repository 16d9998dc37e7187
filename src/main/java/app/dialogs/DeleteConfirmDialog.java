/*
 * Asks the user to confirm deleting an address or a stored card. On confirmation it hands the item
 * JSON back to the fragment that opened it. The target fragment and the item come through the
 * constructor. onViewCreated looks up the three buttons and then wires their listeners.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.account.AddressBookFragment;
import app.account.CreditCardsFragment;
import app.navigation.FullSizeDialogFragment;

import com.midtowncomics.R;

import org.json.JSONObject;

public class DeleteConfirmDialog extends FullSizeDialogFragment {

    ImageButton dismissButton;
    Button cancelButton, deleteButton;

    /**
     * Receives the delete call; only AddressBookFragment and CreditCardsFragment are handled.
     */
    Fragment targetFragment;
    JSONObject itemJson;

    public DeleteConfirmDialog(Fragment targetFragment, JSONObject itemJson)
    {
        this.targetFragment = targetFragment;
        this.itemJson = itemJson;
    }

    // Other Methods

    private void setupListeners()
    {
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeleteConfirmDialog.this.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeleteConfirmDialog.this.dismiss();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any other target type deletes nothing, but the dialog still closes, just as it
                // does for the dismiss and cancel buttons.
                if(targetFragment instanceof AddressBookFragment)
                    ((AddressBookFragment) targetFragment).deleteAddress(itemJson);
                else if(targetFragment instanceof CreditCardsFragment)
                    ((CreditCardsFragment) targetFragment).deleteCard(itemJson);

                DeleteConfirmDialog.this.dismiss();
            }
        });
    }

    // Base Methods

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_delete, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dismissButton = view.findViewById(R.id.btnDismiss);
        cancelButton = view.findViewById(R.id.btnCancel);
        deleteButton = view.findViewById(R.id.btnDelete);

        // Listeners are attached only after the buttons are found, since setupListeners
        // dereferences all three fields.
        setupListeners();
    }
}
