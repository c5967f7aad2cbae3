/*
 * Robolectric test that sends an explicit broadcast to NotificationReceiver and inspects the
 * notification it posts under id 100, read through the shadow NotificationManager. It checks the
 * channel and the title, that the text is one of the receiver's text entries, and that the content
 * intent targets the activity package's OpenActivity.
 */
package com.telbevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.telbevia.android.activity.OpenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    @Test
    public void broadcastPostsTheReminderThatOpensTheLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, NotificationReceiver.class));
        // The broadcast is delivered on the main looper, so the looper must be idled before the
        // notification exists.
        ShadowLooper.idleMainLooper();
        Notification reminder = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(100);
        assertEquals("reminder_notification", reminder.getChannelId());
        assertEquals("Female Workout", reminder.extras.getString(Notification.EXTRA_TITLE));
        String tip = reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // Any entry of text is accepted, so the test holds whichever one the receiver picks.
        assertTrue(tip, Arrays.asList(new NotificationReceiver().text).contains(tip));
        Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(OpenActivity.class.getName(), open.getComponent().getClassName());
    }
}
