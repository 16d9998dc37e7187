/*
 * Builds a dialog whose message is rendered from HTML and whose only button is OK. A null message
 * becomes empty text, and every other method here is another name for create.
 */
package app.alerts;

import android.content.Context;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;

/**
 * Message dialogs: the text (which may hold HTML) and one OK button. The callers show them.
 */
public final class AlertHelper {
    private AlertHelper() {
    }

    public static AlertDialog create(Context context, String message) {
        // A null listener on the positive button means tapping OK just closes the dialog.
        return new AlertDialog.Builder(context)
                .setMessage(Html.fromHtml(message == null ? "" : message))
                .setPositiveButton("OK", null)
                .create();
    }

    public static AlertDialog makeAlert(Context context, String message) {
        return create(context, message);
    }

    public static AlertDialog showAlert(Context context, String message) {
        return create(context, message);
    }

    public static AlertDialog createAlert(Context context, String message) {
        return create(context, message);
    }

    public static AlertDialog createMessage(Context context, String message) {
        return create(context, message);
    }

    public static AlertDialog buildAlert(Context context, String message) {
        return create(context, message);
    }

    public static AlertDialog createDialog(Context context, String message) {
        return create(context, message);
    }
}
