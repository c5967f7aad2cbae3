/*
 * Posts a reminder notification whenever its broadcast arrives. onReceive stores the context,
 * makes sure the notification channel exists, and then builds a big-picture notification. The
 * notification's text is a random entry from the text array, and tapping it opens OpenActivity.
 * The channel is created first because on Android 8 and above a notification posted to a missing
 * channel is not shown.
 */
package com.telbevia.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.telbevia.android.activity.OpenActivity;

import java.util.Random;

public class NotificationReceiver extends BroadcastReceiver {

    String title;
    String title1;
    Context receiverContext;
    /**
     * Shared by channel creation and notification building, which must use the same id.
     */
    private final String CHANNEL_ID = "reminder_notification";

    String[] text = new String[]{
            "Leafy vegetables and nuts are rich in proteins.",
            "Eggs are a good source of vitamin D",
            "Sunlight can also help you meet your vitamin D need",
            "Warm lemon water to kickstart your metabolism and aids quick weight loss.",
            "Asparagus contains asparagine breaks down oxalic"
    };

    String[] text1 = new String[]{
            "Beans and lentils are rich in protein",
            " Vegetables contain a lot of fiber",
            "Eating whole eggs can have all sorts of benefits",
            "Green tea contains catechins which can  increase fat burning",
            "Black coffee contains caffeine which can boost metabolism"
    };

    @Override
    public void onReceive(Context context, Intent intent) {


        // Kept in a field because setLocalNotification reads resources and system services through
        // it instead of taking the context as a parameter.
        receiverContext = context;
        createNotificationChannel(context);
        setLocalNotification(text);

    }

    private void setLocalNotification(String[] val) {

        Random r = new Random();

        // Picks an index uniformly from 0 to length minus one; an empty array would make nextInt
        // throw.
        title = val[r.nextInt(val.length)];
        Bitmap picture = BitmapFactory.decodeResource(receiverContext.getResources(), R.drawable.banner);
        NotificationManager notificationManager =
                (NotificationManager) receiverContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(receiverContext, OpenActivity.class);
        // FLAG_IMMUTABLE is required for pending intents on Android 12 and above.
        PendingIntent pendingIntent = PendingIntent.getActivity(receiverContext, 100, intent,
                PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(receiverContext, CHANNEL_ID)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.apple)
                .setContentTitle("Female Workout")
                .setContentText(title)
                .setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(picture)
                        .setBigContentTitle("Female Workout")
                        .setSummaryText(title))
                .setAutoCancel(true)
                .build();
        // With the fixed id 100, each new reminder replaces the previous one instead of stacking.
        notificationManager.notify(100, notification);

    }


    private void createNotificationChannel(Context context) {
        // Notification channels exist only on API 26+
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not duplicate it, so running this on
            // every broadcast has no extra effect.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Reminder Notification", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Include all the notifications");
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }


}
