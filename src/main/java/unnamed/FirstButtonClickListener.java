/*
 * Adds nothing to LeftButtonClickListener, so a click sends the same gallery pick under request
 * code 1.
 */
package unnamed;

import com.telbevia.android.OpenActivity;

/**
 * The write button: like the image button, it opens the gallery to pick a photo for the cropper.
 */
public class FirstButtonClickListener extends LeftButtonClickListener {

    public FirstButtonClickListener(OpenActivity activity) {
        super(activity);
    }
}
