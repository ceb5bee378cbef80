/*
 * Receives Firebase Cloud Messaging pushes and turns each one that carries a notification body
 * into a high-priority system notification that opens MainActivity when tapped. onMessageReceived
 * logs the sender and the data payload, builds the notification with the app name as its title,
 * registers the channel on Android 8.0 and later, and then posts it. onNewToken only logs the
 * refreshed token.
 */
package com.lanvetro.dhammapiya.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.lanvetro.dhammapiya.R
import com.lanvetro.dhammapiya.ui.MainActivity

class MessagingService: FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        Log.d(TAG, "From: ${message.from}")

        Log.d(TAG, "Message data payload: ${message.data}")

        // A message with no notification part (data only), or whose notification has no body,
        // shows nothing.
        val notificationBody = message.notification?.body ?: return
        Log.d(TAG, "Message Notification Body: $notificationBody")

        val notificationManager =
            ContextCompat.getSystemService(applicationContext, NotificationManager::class.java) as NotificationManager
        val context: Context = applicationContext
        val intent = Intent(context, MainActivity::class.java)
        // The intent carries no extras and is never changed afterwards, so it can be made
        // immutable; request code 0 gives every notification the same PendingIntent.
        val mPendingIntent =
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)

        // The builder's channel id must match the channel created below, because on Android 8.0
        // and later a notification posted to a channel that was never created is not shown.
        val mNotificationBuilder =
            NotificationCompat.Builder(context, context.getString(R.string.notification_channel_id))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(notificationBody)
                .setContentIntent(mPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = context.getString(R.string.notification_channel_id)
            val channelName = context.getString(R.string.notification_channel_name)
            val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
            channel.enableLights(true)
            channel.lightColor = Color.RED
            channel.enableVibration(true)
            channel.description = "$channelId - $channelName"
            // Creating a channel whose id already exists does not make a second channel and does
            // not reset its importance, so doing this on every message is harmless.
            notificationManager.createNotificationChannel(channel)
        }

        // With the fixed id 0, each new push replaces the notification still on screen instead of
        // adding another.
        notificationManager.notify(0, mNotificationBuilder.build())
    }

    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")
    }

    companion object {
        private const val TAG = "FirebaseMsgService"
    }
}
