/*
 * Tests ImageCropper under Robolectric with native graphics. Each test writes a 200x100 PNG of
 * four coloured quarters to a temporary folder, starts the cropper with that path in the "image"
 * extra, and clicks tagged views in the panels. It then reads back the bitmap in the main image
 * view. The colour at pixel (0,0) shows how the picture was turned or mirrored. The main looper is
 * idled after each start and click so posted work finishes before anything is asserted.
 */
package com.telbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.telbevia.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Native graphics mode makes drawing, PNG encoding and getPixel work on real pixel data, which
 * every colour assertion below depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropperTest {

    /**
     * The folder and its files are removed after each test, so tests share no images.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A 200x100 PNG with four coloured quarters: red, green / blue, yellow. */
    private String writeQuarters() throws Exception {
        Bitmap bm = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        Paint paint = new Paint();
        for (int i = 0; i < 4; i++) {
            paint.setColor(colors[i]);
            // The loop index picks the quarter: i % 2 is the column and i / 2 the row. For example
            // i=0 is red at (0,0)-(100,50), i=1 is green at (100,0)-(200,50), i=2 is blue at
            // (0,50)-(100,100) and i=3 is yellow at the bottom right.
            canvas.drawRect(i % 2 * 100, i / 2 * 50, i % 2 * 100 + 100, i / 2 * 50 + 50, paint);
        }
        // createTempFile gives each call a unique name, so a test may call writeQuarters twice.
        // squareCropGivesASquare does this; a fixed name through newFile would throw on the second
        // call.
        File file = File.createTempFile("quarters", ".png", tmp.getRoot());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the four colours decode back exactly and can be compared with
            // assertEquals.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private ImageCropper start(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageCropper.class).putExtra("image", path);
        // setup() drives the activity to resumed, and idling then runs work it posted, such as
        // showing the loaded image.
        ActivityController<ImageCropper> controller = Robolectric.buildActivity(ImageCropper.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private void click(View root, String tag) {
        // findViewWithTag searches only below root. An absent tag gives null and this call then
        // throws.
        root.findViewWithTag(tag).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Bitmap shown(ImageCropper activity) {
        // Assumes the main image view holds a BitmapDrawable; any other drawable makes the cast
        // throw.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.mainimage)).getDrawable()).getBitmap();
    }

    /** Orientation panel, one edit, Apply: returns the shown bitmap. */
    private Bitmap orient(String tag) throws Exception {
        ImageCropper activity = start(writeQuarters());
        // Tag "1" under btnlayouts is the panel whose gallery entries the rotate and flip tests
        // use.
        click(activity.findViewById(R.id.btnlayouts), "1");
        click(activity.findViewById(R.id.gallery), tag);
        // No idle follows Done, so the bitmap is read exactly as the click left it.
        activity.findViewById(R.id.done).performClick();
        return shown(activity);
    }

    @Test
    public void loadsAtScreenWidth() throws Exception {
        Bitmap bm = shown(start(writeQuarters()));
        // A 2:1 source scaled to screen width keeps its ratio, so a 320 px wide screen gives a
        // 320x160 bitmap. The red corner stays at (0,0).
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, bm.getWidth());
        assertEquals(width / 2, bm.getHeight());
        assertEquals(Color.RED, bm.getPixel(0, 0));
    }

    @Test
    public void rotateLeftAndRightSwapSidesAndTurnTheCorners() throws Exception {
        Bitmap left = orient("1");
        assertTrue(left.getHeight() > left.getWidth());
        // Turning left moves the green top-right corner to (0,0); turning right, below, moves the
        // blue bottom-left corner there. Both make a landscape picture portrait.
        assertEquals(Color.GREEN, left.getPixel(0, 0));
        Bitmap right = orient("2");
        assertTrue(right.getHeight() > right.getWidth());
        assertEquals(Color.BLUE, right.getPixel(0, 0));
    }

    @Test
    public void flipsMirrorBothWays() throws Exception {
        // Mirroring left to right brings green to (0,0), while mirroring top to bottom brings
        // blue; the tags "3" and "4" are expected to do these.
        assertEquals(Color.GREEN, orient("3").getPixel(0, 0));
        assertEquals(Color.BLUE, orient("4").getPixel(0, 0));
    }

    @Test
    public void backDropsAnOrientationEditAndDoneOpensTheEditorWithADecodableUri() throws Exception {
        ImageCropper activity = start(writeQuarters());
        Bitmap before = shown(activity);
        click(activity.findViewById(R.id.btnlayouts), "1");
        click(activity.findViewById(R.id.gallery), "2");
        // Back while an edit is pending must leave the image as it was: same width and red still
        // at (0,0).
        activity.onBackPressed();
        assertEquals(before.getWidth(), shown(activity).getWidth());
        assertEquals(Color.RED, shown(activity).getPixel(0, 0));

        activity.findViewById(R.id.done).performClick();
        // getNextStartedActivity removes the intent it returns. Its data Uri must open through the
        // content resolver and decode to the size shown before the dropped edit.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), next.getComponent().getClassName());
        try (InputStream in = activity.getContentResolver().openInputStream(next.getData())) {
            Bitmap saved = BitmapFactory.decodeStream(in);
            assertEquals(before.getWidth(), saved.getWidth());
            assertEquals(before.getHeight(), saved.getHeight());
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void squareCropGivesASquare() throws Exception {
        ImageCropper activity = start(writeQuarters());
        click(activity.findViewById(R.id.btnlayouts), "2");
        click(activity.findViewById(R.id.gallery), "2");
        activity.findViewById(R.id.done).performClick();
        Bitmap cropped = shown(activity);
        assertEquals(cropped.getWidth(), cropped.getHeight());
        // Compares against a second, freshly started cropper's width, so the square must be
        // narrower than the uncropped image.
        assertTrue(cropped.getWidth() < shown(start(writeQuarters())).getWidth());
    }

    @Test
    public void unreadableImageClosesWithAToast() throws Exception {
        // The .jpg name with text content makes decoding fail during setup. The cropper then
        // toasts and finishes.
        File text = tmp.newFile("notes.jpg");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not an image".getBytes());
        }
        ImageCropper activity = start(text.getPath());
        assertEquals("Image format not supported.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
