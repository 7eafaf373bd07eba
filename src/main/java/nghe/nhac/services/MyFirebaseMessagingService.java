/*
 * Receives Firebase Cloud Messaging pushes and shows each one that has a notification payload as a
 * system notification that opens MainMusic when tapped. onMessageReceived drops data-only messages
 * and hands the body and title to Notify. Notify builds the notification, registers the "baihat"
 * channel on Android 8.0 and later, posts it and then stops the service.
 */
package nghe.nhac.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import nghe.nhac.doanbaihat.MainMusic;
import nghe.nhac.doanbaihat.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";



    private NotificationManager mNotificationManager;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data-only messages carry no notification payload
        if (remoteMessage.getNotification() == null) {
            return;
        }
         // Concatenating with "" turns a null title into the text "null" instead of passing null
         // on.
         Notify(remoteMessage.getNotification().getBody(),""+remoteMessage.getNotification().getTitle());
    }

    private void Notify(String body ,String title){

        PendingIntent contentIntent;
        NotificationCompat.Builder mBuilder;
        String NOTIFICATION_CHANNEL_ID = "baihat";

        mBuilder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID);
        // Tapping the notification launches MainMusic, and setAutoCancel below dismisses it on
        // tap.
        contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(getApplicationContext(), MainMusic.class), 0);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(""+body);
        bigTextStyle.setBigContentTitle(""+title);
        bigTextStyle.setSummaryText("Đọc Câu Hỏi");

        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setSmallIcon(R.drawable.logo0);
        mBuilder.setContentTitle(""+title);
        mBuilder.setContentText(""+body );
        mBuilder.setPriority(4);
        mBuilder.setStyle(bigTextStyle);
        mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From API 26, a notification must name a registered channel. Creating a channel whose ID
        // already exists does not add a second one, so this can run on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Channel human readable title";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel =
                    new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
            mNotificationManager.createNotificationChannel(mChannel);
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
        }
        // The notification ID is always 0, so each new message replaces the previous notification
        // instead of adding another.
        mNotificationManager.notify(0, mBuilder.build());
        stopSelf();
    }
}
