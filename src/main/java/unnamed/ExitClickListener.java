/*
 * Click handler for the exit dialog's Exit view, holding the activity and the dialog fixed at
 * construction. The dialog is dismissed before the activity finishes, so it is not left attached
 * to a finishing window.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.telbevia.android.OpenActivity;

/**
 * Exit in the exit dialog: closes the dialog and the screen.
 */
public class ExitClickListener implements View.OnClickListener {

    private final OpenActivity activity;
    private final Dialog dialog;

    public ExitClickListener(OpenActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.finish();
    }
}
