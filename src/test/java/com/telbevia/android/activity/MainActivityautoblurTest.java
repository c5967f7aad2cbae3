/*
 * Tests MainActivityautoblur, which renders a photo with a sharp middle over a blurred background.
 * The render happens off the UI thread and is then shown in imageautoblur. A black and white
 * checkerboard is written as PNG, and the screen is opened with its path in "imagePath". waitFor
 * sleeps and drains the main looper, so results posted from background work arrive. softness
 * measures blur by counting grey pixels in the top rows, which a sharp checkerboard never has.
 */
package com.telbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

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
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityautoblurTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A 200x200 photo of 50 px black and white squares: blur softens the edges between them. */
    private static Bitmap checker() {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // For (0,0) the sum 0/50 + 0/50 is even, so it is black; for (50,0) it is 1, so
                // white. Squares therefore alternate every 50 px both ways.
                photo.setPixel(x, y, (x / 50 + y / 50) % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        return photo;
    }

    /** Starts the screen as SecondScreenActivity does, with the promotion list already stored. */
    private MainActivityautoblur open(String imagePath) {
        // commit() writes synchronously, so the value is stored before setup() lets the activity
        // read it.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putInt("server_version_photo_outdg", 1).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivityautoblur.class);
        intent.putExtra("imagePath", imagePath);
        return Robolectric.buildActivity(MainActivityautoblur.class, intent).setup().get();
    }

    private String write(Bitmap photo) throws Exception {
        // newFile throws if the name already exists, so each test may call write only once.
        File file = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Lets background tasks and the main looper run until done holds (at most 10 s). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 tries of 50 ms give the 10 s limit. The closing assertTrue turns a timeout into a
        // test failure instead of letting the test go on.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static Bitmap shown(MainActivityautoblur activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageautoblur)).getDrawable()).getBitmap();
    }

    /** How many pixels of the top 15 rows (all background) lie between black and white. */
    private static int softness(Bitmap bitmap) {
        int soft = 0;
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 15; y++) {
                // Black and white have equal channels, so red alone tells the shade. Only values
                // strictly between 5 and 250 count as soft, so near-pure black or white does not.
                int red = Color.red(bitmap.getPixel(x, y));
                soft += red > 5 && red < 250 ? 1 : 0;
            }
        }
        return soft;
    }

    private MainActivityautoblur openRendered(String imagePath) throws Exception {
        MainActivityautoblur activity = open(imagePath);
        View done = activity.findViewById(R.id.Donebtn);
        // Done becoming visible is taken as the sign that the first render has been shown.
        waitFor(() -> done.getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Releases the seek bar at progress: the render runs off the UI thread, then shows. */
    private static void release(MainActivityautoblur activity, int progress) throws InterruptedException {
        SeekBar seekBar = activity.findViewById(R.id.brushsize_seekbar);
        seekBar.setProgress(progress);
        Bitmap before = shown(activity);
        // setProgress does not call onStopTrackingTouch, so the listener is invoked directly. The
        // assertSame right after shows that the new image is not set synchronously.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertSame(before, shown(activity));
        // Compared by reference: only a new bitmap object means the background render has been
        // posted back.
        waitFor(() -> shown(activity) != before);
    }

    @Test
    public void photoOpensWithSharpCentreOverBlurredBackground() throws Exception {
        Bitmap source = checker();
        Bitmap result = shown(openRendered(write(source)));
        // Every pixel of the 40x40 centre block from 80 to 119 must equal the source; the message
        // names the pixel that differs.
        for (int x = 80; x < 120; x++) {
            for (int y = 80; y < 120; y++) {
                assertEquals("(" + x + "," + y + ")", source.getPixel(x, y), result.getPixel(x, y));
            }
        }
        assertTrue(softness(result) > 0);
        // The source has no grey pixels at all, so any softness in the result comes from the blur.
        assertEquals(0, softness(source));
    }

    @Test
    public void releasingTheSeekBarRendersMoreOrLessBlur() throws Exception {
        MainActivityautoblur activity = openRendered(write(checker()));
        int atSix = softness(shown(activity));
        release(activity, 150);
        int atNineteen = softness(shown(activity));
        release(activity, 0);
        int atFour = softness(shown(activity));
        // Releasing at 0 must blur less than the opening render, and releasing at 150 more. The
        // message prints all three counts when the order fails.
        assertTrue(atFour + " < " + atSix + " < " + atNineteen, atFour < atSix && atSix < atNineteen);
    }

    @Test
    public void doneSavesToTheGalleryAndOpensTheEditor() throws Exception {
        String path = write(checker());
        MainActivityautoblur activity = openRendered(path);
        Bitmap result = shown(activity);
        activity.findViewById(R.id.Donebtn).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(path, editor.getStringExtra("imagePath"));
        // The result is expected in MediaStore, and the shared helper from ImageActivityTest
        // compares it with the bitmap shown before Done.
        assertEquals(MediaStore.AUTHORITY, editor.getData().getAuthority());
        ImageActivityTest.assertSavedLike(result, editor.getData(), 9);
    }

    @Test
    public void unsupportedFileShowsToastAndFinishes() throws Exception {
        // newFile creates an empty file, which cannot decode. The failure arrives asynchronously,
        // hence waiting for the activity to finish before reading the toast.
        File broken = folder.newFile("broken.jpg");
        MainActivityautoblur activity = open(broken.getPath());
        waitFor(activity::isFinishing);
        assertEquals("unsupported image file", ShadowToast.getTextOfLatestToast());
    }
}
