/*
 * Tests SecondScreenActivity's photo flow. Tapping row 0 or 1 of its app list opens the system
 * photo picker. The picker's answer decides what follows: MainActivityautoblur for row 0,
 * ImageCropper for row 1, each given the path RealPathUtil resolves for the picked Uri. Photos are
 * inserted into Robolectric's MediaStore through the content resolver. tapRowAndAnswer sends real
 * touch events through the list, then feeds the picker result back with receiveResult and idles.
 * Further tests cover a cancelled picker, undecodable bytes, a storage permission grant and
 * CustomAdapter's two layouts.
 */
package com.telbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telbevia.android.R;
import com.telbevia.android.adapter.CustomAdapter;
import com.telbevia.android.utils.RealPathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecondScreenActivityTest {

    /** A gallery row (MediaStore) holding the given bytes, or a small JPEG when bytes is null. */
    private Uri galleryPhoto(byte[] bytes) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "picked.jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            if (bytes == null) {
                // With no bytes given, a blank 40x30 image is encoded as JPEG so the row decodes
                // as a real photo.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                out.write(bytes);
            }
        }
        return uri;
    }

    /** Starts the screen, taps the row like a finger and answers the photo picker it opens. */
    private SecondScreenActivity tapRowAndAnswer(int position, int resultCode, Uri picked) {
        SecondScreenActivity activity = Robolectric.buildActivity(SecondScreenActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.recycler_view_apps);
        // getChildAt indexes laid-out children, which match adapter positions only while the list
        // sits unscrolled at the top.
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point 50 ms apart make a tap. It goes through the list's
        // own touch handling rather than performClick on the row.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.getAction());
        // A null picked Uri sends no data intent, matching a cancelled picker.
        shadowOf(activity).receiveResult(picker, resultCode, picked == null ? null : new Intent().setData(picked));
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void pickedPhotoOpensAutoBlurFromRowZeroAndTheCropperFromRowOne() throws Exception {
        Uri photo = galleryPhoto(null);
        // The expected path is resolved from the same Uri the picker returns.
        String path = RealPathUtil.getRealPath(RuntimeEnvironment.getApplication(), photo);

        Intent autoBlur = shadowOf(tapRowAndAnswer(0, Activity.RESULT_OK, photo)).getNextStartedActivity();
        assertEquals(MainActivityautoblur.class.getName(), autoBlur.getComponent().getClassName());
        // The two screens read the path under different keys: "imagePath" here and "image" for the
        // cropper.
        assertEquals(path, autoBlur.getStringExtra("imagePath"));

        Intent cropper = shadowOf(tapRowAndAnswer(1, Activity.RESULT_OK, photo)).getNextStartedActivity();
        assertEquals(ImageCropper.class.getName(), cropper.getComponent().getClassName());
        assertEquals(path, cropper.getStringExtra("image"));
    }

    @Test
    public void cancelledPickerShowsNoImageSelected() {
        tapRowAndAnswer(1, Activity.RESULT_CANCELED, null);
        assertEquals("No image Selected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void undecodableFileShowsFormatNotSupported() throws Exception {
        SecondScreenActivity activity = tapRowAndAnswer(1, Activity.RESULT_OK, galleryPhoto("not an image".getBytes()));
        assertEquals("Image format not supported 3...", ShadowToast.getTextOfLatestToast());
        // After the format toast no activity may start.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void storagePermissionGrantOpensOnlyThePhotoPicker() {
        SecondScreenActivity activity = Robolectric.buildActivity(SecondScreenActivity.class).setup().get();
        // Request code 100 with both storage permissions granted must start exactly one picker.
        // The second getNextStartedActivity returning null shows that nothing else started.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_PICK_IMAGES, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void adapterLaysOutAdvertiseAndStickerRows() {
        SecondScreenActivity activity = Robolectric.buildActivity(SecondScreenActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view_apps);
        TypedArray images = activity.getResources().obtainTypedArray(R.array.apps_template_image);
        for (String key : new String[]{"apps_stickers", "advertise_templates"}) {
            // The key picks the row layout. A 1000x2000 box lets every row be laid out, so the
            // child count equals the image array's length.
            list.setAdapter(new CustomAdapter(activity, images, null, key));
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            assertEquals(key, images.length(), list.getChildCount());
        }
        // Checks the first row of the last adapter, "advertise_templates", whose image view is
        // expected to have a background.
        assertNotNull(list.getChildAt(0).findViewById(R.id.appstemplate_image).getBackground());
    }
}
