/*
 * Robolectric tests of the ImageActivity editor. open writes a photo as PNG and launches the
 * editor on its file URI. drag maps photo coordinates to view coordinates through the ImageView's
 * image matrix and sends a down, a move every 10 px and an up. shown reads the edited bitmap back
 * from the ImageView. The tests cover the brush settings and a blur confined to the stroke, a
 * brush size that survives reopening settings, saving into Photoshare, and a file that cannot be
 * decoded.
 */
package com.telbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bramerel.sharekit.Photoshare;
import com.telbevia.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A 200x200 photo of 4 px black and white stripes, so blur turns it grey. */
    static Bitmap stripes() {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // x / 4 groups the columns in fours and % 2 alternates the groups: columns 0 to 3
                // are black, 4 to 7 white, and so on, so any blur across columns mixes the two.
                photo.setPixel(x, y, (x / 4) % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        return photo;
    }

    private ImageActivity open(Bitmap photo) throws Exception {
        // The same name is used on every call, and TemporaryFolder.newFile throws if the file
        // exists, so open can run only once per test.
        File file = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Robolectric.buildActivity(ImageActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
    }

    private static Bitmap shown(ImageActivity activity) {
        ImageView image = activity.findViewById(R.id.drawing_image);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /** Drags a finger along the photo's row y from x0 to x1 (photo coordinates). */
    private static void drag(ImageActivity activity, int y, int x0, int x1) {
        ImageView image = activity.findViewById(R.id.drawing_image);
        long down = SystemClock.uptimeMillis();
        float[] p = {x0, y};
        // mapPoints overwrites p with view coordinates, which are what touch events carry.
        image.getImageMatrix().mapPoints(p);
        image.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        // Moves advance 10 px at a time and stop at or before x1. From 20 to 180 they end exactly
        // on 180, but from 0 to 199 they stop at 190. p keeps the last mapped point for the up
        // event.
        for (int x = x0 + 10; x <= x1; x += 10) {
            p = new float[]{x, y};
            image.getImageMatrix().mapPoints(p);
            image.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, p[0], p[1], 0));
        }
        image.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, p[0], p[1], 0));
    }

    @Test
    public void brushChosenInSettingsBlursOnlyAlongTheDrag() throws Exception {
        Bitmap source = stripes();
        ImageActivity editor = open(source);
        editor.findViewById(R.id.brush_button).performClick();
        Intent settingsIntent = shadowOf(editor).getNextStartedActivity();
        // The brush button must start SettingsActivityold, which is then built by hand from the
        // captured intent.
        assertEquals(SettingsActivityold.class.getName(), settingsIntent.getComponent().getClassName());
        SettingsActivityold settings = Robolectric.buildActivity(SettingsActivityold.class, settingsIntent).setup().get();
        settings.findViewById(R.id.radioblur).performClick();
        // currentmask is static, so the choice outlives this settings instance.
        assertTrue(SettingsActivityold.currentmask instanceof BlurMaskFilter);
        settings.findViewById(R.id.radionormal).performClick();
        assertNull(SettingsActivityold.currentmask);
        ((SeekBar) settings.findViewById(R.id.seek)).setProgress(14);
        // Seek progress 14 must yield a brushsize of 16.
        assertEquals(16, SettingsActivityold.brushsize);
        // The last child of the first view in the content area is taken to be the close control,
        // and clicking it must finish settings.
        ViewGroup dialog = (ViewGroup) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        dialog.getChildAt(dialog.getChildCount() - 1).performClick();
        assertTrue(settings.isFinishing());
        // Building settings again must leave the static brushsize at 16, not reset it.
        Robolectric.buildActivity(SettingsActivityold.class, settingsIntent).setup();
        assertEquals(16, SettingsActivityold.brushsize);

        drag(editor, 100, 20, 180);

        Bitmap edited = shown(editor);
        // mapRadius(1) gives view pixels per photo pixel. For example, at a scale of 2.0 a 16 px
        // brush covers 8 photo pixels, so radius becomes 8.
        float scale = ((ImageView) editor.findViewById(R.id.drawing_image)).getImageMatrix().mapRadius(1);
        int radius = Math.round(16 / scale);
        // Inside the stroke, trimmed by 10 px at each end and 2 rows at each edge, red must lie
        // strictly between 60 and 200: grey, neither black nor white.
        for (int x = 30; x < 170; x++) {
            for (int y = 100 - radius + 2; y <= 100 + radius - 2; y++) {
                int red = Color.red(edited.getPixel(x, y));
                assertTrue("(" + x + "," + y + ") " + red, red > 60 && red < 200);
            }
        }
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Rows more than radius + 1 away from the stroke must match the source pixel for
                // pixel.
                if (Math.abs(y - 100) > radius + 1) {
                    assertEquals("(" + x + "," + y + ")", source.getPixel(x, y), edited.getPixel(x, y));
                }
            }
        }
    }

    @Test
    public void reopeningTheOtherVersionsSettingsKeepsTheBrushSize() {
        // Builds the root-package SettingsActivity twice, and the static brushSize after the
        // second setup must equal the value after the first.
        Robolectric.buildActivity(com.telbevia.android.SettingsActivity.class).setup();
        int size = com.telbevia.android.SettingsActivity.brushSize;
        Robolectric.buildActivity(com.telbevia.android.SettingsActivity.class).setup();
        assertEquals(size, com.telbevia.android.SettingsActivity.brushSize);
    }

    @Test
    public void saveOpensTheShareScreenWithTheEditedImage() throws Exception {
        ImageActivity editor = open(stripes());
        // Drags across the full width at row 50, so the edited image differs from the source
        // before it is saved.
        drag(editor, 50, 0, 199);
        editor.findViewById(R.id.save_button).performClick();

        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(Photoshare.class.getName(), share.getComponent().getClassName());
        // A step of 7 samples x and y at 0, 7, …, 196, a 29 by 29 grid.
        assertSavedLike(shown(editor), share.getData(), 7);
    }

    /** The image saved at uri matches shown within 24 red levels, sampled every step pixels. */
    static void assertSavedLike(Bitmap shown, Uri uri, int step) throws Exception {
        Bitmap saved;
        // The URI is opened through the content resolver, so both file and content URIs work.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertNotNull(saved);
        for (int x = 0; x < 200; x += step) {
            for (int y = 0; y < 200; y += step) {
                // Red may differ by at most 23 levels between the shown and the saved image.
                assertTrue("(" + x + "," + y + ")", Math.abs(Color.red(shown.getPixel(x, y)) - Color.red(saved.getPixel(x, y))) < 24);
            }
        }
    }

    @Test
    public void undecodableImageShowsToastAndFinishes() throws Exception {
        // newFile creates an empty file, which cannot be decoded as an image.
        File file = folder.newFile("broken.jpg");
        ImageActivity editor = Robolectric.buildActivity(ImageActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        assertEquals("Image format not supported.", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }
}
