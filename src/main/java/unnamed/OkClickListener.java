/*
 * Holds the activity and the dialog it belongs to, both fixed at construction. The dismiss comes
 * before openUrl, so the dialog is already gone whether or not the URL takes the user off this
 * screen.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.telbevia.android.OpenActivity;

/**
 * Ok in the exit dialog ("Would you like to try more?"): closes the dialog and opens the more-apps
 * page through OpenActivity.openUrl.
 */
public class OkClickListener implements View.OnClickListener {

    private final OpenActivity activity;
    private final Dialog dialog;

    public OkClickListener(OpenActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.openUrl("http://market.android.com/search?q=pub:Example+Studio");
    }
}
