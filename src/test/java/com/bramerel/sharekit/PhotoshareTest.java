/*
 * Robolectric tests of the Photoshare screen. Each test opens it on a fresh 8x8 JPEG in a
 * temporary folder, then drives the share button or the rate-us sheet that a back press shows. The
 * helpers build on one another: open sets image and controller, back sends a full key press and
 * drains the main looper, sheet finds the dialog by its "rate_us" tag, and rate combines them.
 * Results are checked through started intents and the feedback_given default preference.
 */
package com.bramerel.sharekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoshareTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by open and compared with the shared stream, so open must run before any assertion on
     * it.
     */
    private Uri image;
    /**
     * Kept so a test can recreate the activity and then read the new instance through get().
     */
    private ActivityController<Photoshare> controller;

    private Photoshare open() throws IOException {
        File file = folder.newFile("blur_1.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real JPEG, so the screen has something it can decode into share_image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        image = Uri.fromFile(file);
        // setup() runs the activity through create, start and resume and makes it visible, with
        // the image URI as the intent data.
        controller = Robolectric.buildActivity(Photoshare.class, new Intent(RuntimeEnvironment.getApplication(),
                Photoshare.class).setData(image)).setup();
        return controller.get();
    }

    private static void back(Photoshare activity) {
        // Down and up together form a full press. Idling the main looper afterwards runs posted
        // work, such as committing the sheet fragment, before the caller looks for it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    private static CustomRateUsDialog sheet(Photoshare activity) {
        // Returns null when no fragment with that tag is attached, which
        // backWithFeedbackGivenLeavesWithoutTheSheet relies on.
        return (CustomRateUsDialog) activity.getSupportFragmentManager().findFragmentByTag("rate_us");
    }

    /** Goes back to the sheet, rates with the given stars and taps the button. */
    private static CustomRateUsDialog rate(Photoshare activity, int stars) {
        back(activity);
        // Assumes back showed the sheet; if feedback was already given, sheet returns null and the
        // lookup below throws.
        CustomRateUsDialog dialog = sheet(activity);
        ((RatingBar) dialog.getView().findViewById(R.id.ratingBar)).setRating(stars);
        // The click submits the rating set just above, and idling lets the resulting work run
        // before the caller reads the started intents.
        dialog.getView().findViewById(R.id.rateNowBtn).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static boolean feedbackGiven() {
        // Returns false when the key was never written, as on a fresh run.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("feedback_given", false);
    }

    @Test
    public void shareShowsAndSendsTheImageThroughTheChooser() throws IOException {
        // The image must already be decoded into the view. Sharing must go through a chooser that
        // wraps an image ACTION_SEND whose stream is the same URI.
        Photoshare activity = open();
        assertNotNull(((ImageView) activity.findViewById(R.id.share_image)).getDrawable());
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getType().startsWith("image/"));
        assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void fiveStarsOutsideReviewModeOpenTheStorePage() throws IOException {
        // The mode is written and committed synchronously before open, so it is already in place
        // when the screen and its sheet are built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("rate_app_mode", "0").commit();
        Photoshare activity = open();
        rate(activity, 5);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // In mode "0", five stars must open the store page for the app's package and mark feedback
        // as given.
        assertEquals("market://details?id=com.telbevia.android", store.getDataString());
        assertTrue(feedbackGiven());
    }

    @Test
    public void twoStarsOpenMailAndDismiss() throws IOException {
        Photoshare activity = open();
        // Two stars take the feedback path: a chooser around a mail intent to the feedback
        // address, feedback marked given, and the sheet removed.
        CustomRateUsDialog dialog = rate(activity, 2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(feedbackGiven());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void backWithFeedbackGivenLeavesWithoutTheSheet() throws IOException {
        // Feedback is marked given before the screen opens, so a back press must finish the screen
        // without adding the sheet.
        Photoshare.updateFeedBackGivenPreference(RuntimeEnvironment.getApplication(), true);
        Photoshare activity = open();
        back(activity);
        assertNull(sheet(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAfterClosingTheSheetLeaves() throws IOException {
        Photoshare activity = open();
        back(activity);
        // Once the sheet is dismissed unrated, a second back must finish the screen instead of
        // showing the sheet again.
        sheet(activity).dismiss();
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSheetComesBackWhenTheScreenIsRecreated() throws IOException {
        // Shows the sheet and then recreates the activity, so the fragment manager must restore
        // the tagged sheet in the new instance.
        back(open());
        controller.recreate();
        ShadowLooper.idleMainLooper();
        CustomRateUsDialog restored = sheet(controller.get());
        ((RatingBar) restored.getView().findViewById(R.id.ratingBar)).setRating(5);
        assertEquals("Rate on Google play", ((TextView) restored.getView().findViewById(R.id.rateNowBtn)).getText().toString());
    }
}
