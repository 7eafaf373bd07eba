/*
 * Delivers push intents to MyFirebaseMessagingService and inspects what the NotificationManager
 * then holds. A push with a notification payload must post one notification on channel "baihat"
 * with high importance, carrying the payload's title and body and a content intent that launches
 * MainMusic. A data-only push must post nothing.
 */
package nghe.nhac.doanbaihat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import nghe.nhac.services.MyFirebaseMessagingService;

/** A push with a notification payload becomes a notification that opens MainMusic. */
public class PushTest extends GameTestBase {

    /**
     * Arguments come in key/value pairs that become string extras; an odd count makes extras[i +
     * 1] throw ArrayIndexOutOfBoundsException.
     */
    NotificationManager receive(String... extras) {
        Bundle b = new Bundle();
        for (int i = 0; i < extras.length; i += 2) b.putString(extras[i], extras[i + 1]);
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtras(b);
        // startCommand drives onStartCommand, where the MESSAGING_EVENT action turns the extras
        // into a RemoteMessage passed to onMessageReceived.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    @Test
    public void notificationPushPostsAHighImportanceNotificationOpeningTheGame() {
        NotificationManager nm = receive("gcm.notification.title", "Câu hỏi", "gcm.notification.body", "Bài gì đây?");
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("baihat", n.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel("baihat").getImportance());
        // Concatenating with "" turns the CharSequence, or a null, into a String so it compares
        // with assertEquals.
        assertEquals("Câu hỏi", "" + n.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals("Bài gì đây?", "" + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        assertEquals(MainMusic.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test // rule: a data-only push posts nothing
    public void dataOnlyPushPostsNothing() {
        // Without gcm.notification keys, getNotification() returns null, so the service has no
        // payload to post.
        assertTrue(shadowOf(receive("question", "42")).getAllNotifications().isEmpty());
    }
}
