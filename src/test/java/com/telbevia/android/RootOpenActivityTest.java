/*
 * Robolectric tests of the root-package OpenActivity's gallery flow and exit dialog. pick builds
 * the activity, taps imageButton, checks the ACTION_PICK request with code 1, and feeds a chosen
 * URI back as RESULT_OK. cropper then takes the next started activity and checks that it is
 * ImageCropper. The tests cover a plain file path, GIFs refused both by file URI and by media
 * content row, a photos-app content URI saved in the background, and the exit dialog on back.
 */
package com.telbevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.TextView;

import com.telbevia.android.activity.ImageCropper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RootOpenActivityTest {

    /**
     * Gives each test its own folder, deleted afterwards, for the files it picks.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Stands in for the system media provider: every row's DATA is a GIF on the card. */
    public static class GifMediaProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{"/sdcard/DCIM/anim.gif"});
            return cursor;
        }

        /**
         * Only query is exercised; the other operations return neutral values.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Builds a valid 8x8 JPEG in memory, used both as a file and as the photos stream. Decoding it
     * back gives width 8.
     */
    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Taps the image button and returns the given pick to the gallery request it sent. */
    private static OpenActivity pick(Uri picked) {
        OpenActivity activity = Robolectric.buildActivity(OpenActivity.class).setup().get();
        activity.findViewById(R.id.imageButton).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals("image/*", gallery.intent.getType());
        assertEquals(1, gallery.requestCode);
        // Drops everything still queued from the tap, so the next started activity that cropper
        // reads comes from the result.
        shadowOf(activity).clearNextStartedActivities();
        // receiveResult matches the request by the intent just sent, so the activity's result
        // handler sees request code 1 with the picked URI as data.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        return activity;
    }

    private static Intent cropper(OpenActivity activity) {
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageCropper.class.getName(), crop.getComponent().getClassName());
        return crop;
    }

    @Test
    public void pickedFileOpensTheCropperWithItsPath() throws Exception {
        File photo = folder.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg());
        }
        // A file URI to a JPEG goes straight to the cropper, with the path unchanged in the image
        // extra.
        assertEquals(photo.getPath(), cropper(pick(Uri.fromFile(photo))).getStringExtra("image"));
    }

    @Test
    public void unsupportedPicksShowTheirToasts() {
        // A file URI naming a GIF must raise one toast, and a content URI whose DATA names a GIF
        // must raise a different one, so the two paths are told apart.
        pick(Uri.parse("file:///sdcard/DCIM/anim.gif"));
        assertEquals("unsupported media file.", ShadowToast.getTextOfLatestToast());
        // The provider is registered under the media authority only here, so the first pick above
        // never reaches it.
        Robolectric.setupContentProvider(GifMediaProvider.class, "media");
        pick(Uri.parse("content://media/external/images/media/7"));
        assertEquals("Image format not supported.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photosPickIsSavedAndOpensTheCropper() throws Exception {
        Uri photos = Uri.parse("content://com.google.android.apps.photos.content/-1/1/media/7");
        // Registers the JPEG bytes as this URI's stream, so the activity can read the photo
        // without any file path.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(photos, new ByteArrayInputStream(jpeg()));
        OpenActivity activity = pick(photos);
        // The save runs off the main thread. This loop polls up to 100 times at 100 ms, about 10
        // seconds, idling the main looper each time so the post-execute step can start the
        // cropper.
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // Decoding the saved file and finding width 8 shows that the picked JPEG's pixels were
        // written, not only that a name was passed on.
        Bitmap saved = BitmapFactory.decodeFile(cropper(activity).getStringExtra("image"));
        assertNotNull(saved);
        assertEquals(8, saved.getWidth());
    }

    @Test
    public void backShowsTheExitDialogAndExitFinishes() {
        OpenActivity activity = Robolectric.buildActivity(OpenActivity.class).setup().get();
        // Only the key-down is sent, and the dialog must already be showing after it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView exit = dialog.findViewById(R.id.ibExit);
        assertEquals("Exit", exit.getText().toString());
        // Tapping ibExit must dismiss the dialog and finish the activity.
        exit.performClick();
        assertTrue(activity.isFinishing());
    }
}
