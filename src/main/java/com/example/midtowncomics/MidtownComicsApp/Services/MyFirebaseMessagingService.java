/*
 * Turns Firebase Cloud Messaging data messages into a single app notification. When a message has
 * a non-empty data payload, selected payload keys are copied into static fields of AppConstants,
 * which act as shared state other code can read once the app is opened. The notification's body is
 * the "message" value, and tapping it opens SplashScreen. On API 26+ the channel is created before
 * posting, and the builder must use that same channel id. Any exception while building or posting
 * is caught and logged.
 */
package com.example.midtowncomics.MidtownComicsApp.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.os.Build;
import android.util.Log;

import com.example.midtowncomics.MidtownComicsApp.Views.SplashScreen;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.midtowncomics.R;

import java.util.Map;

import app.checkout2.AppConstants;

import androidx.core.app.NotificationCompat;

public class MyFirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    /**
     * Looked up again from the application context on every showNotification call.
     */
    private NotificationManager notificationManager;

    private Context context = null;

    private Intent launchIntent = null;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d("Lakeside Pages", "From: " + remoteMessage.getFrom());

        Map<String, String> data = remoteMessage.getData();

        // A message with an empty data map produces no notification and leaves the AppConstants
        // fields untouched.
        if (data.size() > 0) {
            showNotification(data);
        }
    }

    private void showNotification(Map<String,String> data) {
        try {
            notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            // Every message overwrites all of these fields; a key missing from the payload sets
            // its field to null, since Map.get returns null for absent keys.
            AppConstants.sessionToken = data.get("sh_id");
            AppConstants.cartId = data.get("pn_type");
            AppConstants.wishlistId = data.get("od_id");
            AppConstants.country = data.get("od_stat");
            AppConstants.currency = data.get("od_status");
            AppConstants.language = data.get("od_stmp");
            AppConstants.storeId = data.get("od_total");
            AppConstants.region = data.get("od_track");
            AppConstants.deviceName = data.get("search_value");
            AppConstants.zipCode = data.get("pr_id");
            // This value is reused below as the notification's body text.
            AppConstants.userAgent = data.get("message");
            AppConstants.debugMode = true;
            String readCount = data.get("pn_read_count");
            // Creating a channel with an id that already exists does not reset its importance or
            // light settings, so repeating this on each message keeps what the first call set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // Create the NotificationChannel, but only on API 26+ because
                // the NotificationChannel class is new and not in the support library

                NotificationChannel channel = new NotificationChannel("midtown_channel", "Lakeside Pages Books", NotificationManager.IMPORTANCE_DEFAULT);

                channel.setDescription("Lakeside Pages Online Books Store");
                channel.enableLights(true);
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .build();
                channel.setShowBadge(true);
                channel.setLightColor(Color.RED);
                notificationManager.createNotificationChannel(channel);
            }

            Intent intent1 = new Intent(getApplicationContext(), SplashScreen.class);


            // With the fixed request code 123 and FLAG_UPDATE_CURRENT, every notification shares
            // one PendingIntent that is updated in place; Android 12+ requires a mutability flag
            // such as FLAG_IMMUTABLE.
            PendingIntent pendingIntent = PendingIntent
                    .getActivity(getApplicationContext(), 123, intent1,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // The channel id must match the one created above for the notification to show on API
            // 26+.
            Notification notification = new NotificationCompat.Builder(getApplicationContext(), "midtown_channel")
                    .setContentTitle("Lakeside Notification")
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setChannelId("midtown_channel")
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setContentText(AppConstants.userAgent)
                    .setWhen(System.currentTimeMillis())
                    .build();

            // Using fixed id 0 makes each new message replace the previous notification instead of
            // adding another.
            notificationManager.notify(0, notification);
        } catch (Exception e){
            // The exception is logged here so it does not propagate out of onMessageReceived.
            Log.d("Pn Error",e.getMessage());
        }
    }
}
