/*
 * A Runnable with two jobs picked by mode. Mode 0 re-shows the notification for the offer whose
 * ride id is key. Any other mode treats key as an access token; if it is still the active trip
 * token, it stops trip tracking and tells the driver with a notification. Each branch re-checks
 * shared state before acting, since it runs some time after it was created.
 */
package app.syratix

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import com.zensalor.zensalor_mobile_driver.R
import com.zensalor.zensalor_mobile_driver.TripLocationService

class RideTask(
    val context: Context,
    val mode: Int,
    val key: String,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                // Show the notification again only if the same offer is still shown in notification mode.
                val cur = SyraTixManager.currentOffer
                if (cur != null && cur.rideId == key && SyraTixManager.displayMode == DisplayMode.NOTIFICATION) {
                    SyraTixManager.showNotification(context, cur)
                }
            }
            else -> {
                val handle = TripState.activeConfig
                // Matching against the token this task was built with makes a rejection of an
                // already replaced token do nothing.
                if (handle?.accessToken == key) {
                    Log.w("DriverTripLocation", "access token rejected; stopping trip tracking until the app is reopened")
                    // Cleared first, so a second task for the same token finds null and does
                    // nothing.
                    TripState.activeConfig = null
                    context.stopService(Intent(context, TripLocationService::class.java))
                    val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    TripState.ensureNotificationChannel(context, nm)
                    val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationBuilders.newBuilder(context)
                    } else {
                        Notification.Builder(context)
                    }
                    val notification = builder
                        .setSmallIcon(R.drawable.ic_stat_trip)
                        .setContentTitle(context.getString(R.string.trip_token_rejected_title))
                        .setContentText(context.getString(R.string.trip_token_rejected_text))
                        .setStyle(Notification.BigTextStyle().bigText(context.getString(R.string.trip_token_rejected_text)))
                        .setContentIntent(TripState.createLaunchPendingIntent(context))
                        .setAutoCancel(true)
                        .setColor(0xFF0F7A4F.toInt())
                        .build()
                    // A SecurityException from notify is ignored, so a missing permission only
                    // loses the notice; tracking is already stopped by then.
                    try {
                        nm.notify(4712, notification)
                    } catch (e: SecurityException) {
                    }
                }
            }
        }
    }
}
