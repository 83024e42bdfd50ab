package app.syratix

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

/**
 * The trip tracking notification channel, shared by the foreground notification and the
 * "tracking stopped" notice.
 */
object NotificationBuilders {
    const val TRIP_CHANNEL_ID = "trip_location"

    /** The trip channel, or null while it has not been created. */
    fun findChannel(manager: NotificationManager): NotificationChannel? =
        manager.getNotificationChannel(TRIP_CHANNEL_ID)

    fun newBuilder(context: Context): Notification.Builder = Notification.Builder(context, TRIP_CHANNEL_ID)
}
