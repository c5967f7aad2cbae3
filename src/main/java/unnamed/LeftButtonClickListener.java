/*
 * Shared base for the image, write and done buttons. Each click builds one ACTION_PICK intent over
 * external images and starts it for a result on the stored activity.
 */
package unnamed;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.telbevia.android.OpenActivity;

/**
 * Opens the gallery to pick a photo; OpenActivity gets the pick back under request code 1 and opens
 * the cropper with it.
 */
public class LeftButtonClickListener implements View.OnClickListener {

    private final OpenActivity activity;

    public LeftButtonClickListener(OpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pick.setType("image/*");
        // RootOpenActivityTest checks this code 1, the code OpenActivity reads the pick back
        // under, so change the two together.
        activity.startActivityForResult(pick, 1);
    }
}
