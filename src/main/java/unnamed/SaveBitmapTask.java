package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.telbevia.android.OpenActivity;
import com.telbevia.android.activity.ImageCropper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves a photo that was read as a bitmap (not as a file) into the app's storage, then opens the
 * cropper with the saved file.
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
        // The file name never changes, so each save replaces the previous file.
        String filename = new File(activity.getFilesDir(), "picked_image.png").getPath();
        try {
            FileOutputStream fos = new FileOutputStream(filename);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filename;
    }

    @Override
    protected void onPostExecute(String filename) {
        Intent goCrop = new Intent(activity, ImageCropper.class);
        goCrop.putExtra("image", filename);
        activity.startActivity(goCrop);
    }
}
