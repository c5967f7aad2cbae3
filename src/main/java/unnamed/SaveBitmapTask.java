/*
 * AsyncTask that runs OpenActivity.saveBitmap on a worker thread. Back on the main thread, it
 * starts ImageCropper with the returned name in the "image" extra. The activity and bitmap are
 * fixed at construction, and like any AsyncTask it can be executed only once.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.telbevia.android.OpenActivity;
import com.telbevia.android.activity.ImageCropper;

/**
 * Saves a photo that was read as a bitmap (not as a file) through OpenActivity.saveBitmap, then
 * opens the cropper with the saved file.
 */
public class SaveBitmapTask extends AsyncTask<Void, Void, String> {

    private final OpenActivity activity;
    private final Bitmap bitmap;

    public SaveBitmapTask(OpenActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Runs off the main thread, so saving the bitmap does not block the UI.
        return activity.saveBitmap(bitmap);
    }

    @Override
    protected void onPostExecute(String filename) {
        Intent goCrop = new Intent(activity, ImageCropper.class);
        goCrop.putExtra("image", filename);
        activity.startActivity(goCrop);
    }
}
