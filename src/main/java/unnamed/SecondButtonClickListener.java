/*
 * Adds nothing to LeftButtonClickListener, so a click starts the same gallery pick with request
 * code 1.
 */
package unnamed;

import com.telbevia.android.OpenActivity;

/**
 * The done button: like the image button, it opens the gallery to pick a photo for the cropper.
 */
public class SecondButtonClickListener extends LeftButtonClickListener {

    public SecondButtonClickListener(OpenActivity activity) {
        super(activity);
    }
}
