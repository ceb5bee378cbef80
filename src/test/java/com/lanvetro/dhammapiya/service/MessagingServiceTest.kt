/*
 * Feeds MessagingService RemoteMessages built from Bundles and checks the NotificationManager. A
 * message with a notification body posts one notification on the dhamma_messages channel, while a
 * data-only message or one without a body posts none.
 */
package com.lanvetro.dhammapiya.service

import android.app.NotificationManager
import android.app.Notification
import android.content.Context
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest {

    @Test
    fun aPushMessageShowsItsBodyOnTheAppsChannel() {
        val service = Robolectric.setupService(MessagingService::class.java)
        val bundle = Bundle().apply {
            putString("from", "/topics/news")
            // The gcm.n.e flag and the gcm.notification keys are how RemoteMessage finds a
            // notification part in its bundle.
            putString("gcm.n.e", "1")
            putString("gcm.notification.body", "Dhamma talk tonight")
        }
        service.onMessageReceived(RemoteMessage(bundle))

        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel exists after the first message, so the service creates it.
        assertNotNull(manager.getNotificationChannel("dhamma_messages"))
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("dhamma_messages", notification.channelId)
        assertEquals("Dhamma talk tonight", notification.extras.getString(Notification.EXTRA_TEXT))
        // The message carries no title, so this fixed title comes from the service.
        assertEquals("Dhamma Piya", notification.extras.getString(Notification.EXTRA_TITLE))
    }

    @Test
    fun aDataOnlyMessageOrOneWithoutABodyShowsNothing() {
        val service = Robolectric.setupService(MessagingService::class.java)
        // A bundle with no gcm keys has only data.
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("talk", "42") }))
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            // A title alone is not enough: without a body nothing is shown.
            putString("gcm.notification.title", "Dhamma Piya")
        }))

        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals(0, shadowOf(manager).allNotifications.size)
    }
}
