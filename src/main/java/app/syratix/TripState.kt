package app.syratix

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.zensalor.zensalor_mobile_driver.R
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import notifications.NotificationSupport

/**
 * Process-wide state shared by the plugin, the location callback and the PUT task.
 */
object TripState {
  /** Current tracking config, or null while tracking is stopped. */
  @Volatile
  var activeConfig: TripTrackingConfig? = null

  /** Set while a Dart listener is attached to the fixes channel. */
  var eventSink: EventChannel.EventSink? = null

  /** Elapsed realtime of the last fix sent directly from the native side. */
  var lastFixTimeMs: Long = 0L

  /** Last fix sent directly from the native side. */
  var lastLocation: Location? = null

  /**
   * Runs start timeouts and auth-failure tasks on the main thread.
   */
  val mainHandler = Handler(Looper.getMainLooper())

  /** Single worker for the direct location PUTs. */
  val executor: ExecutorService = Executors.newSingleThreadExecutor()

  /** start() replies waiting for the service to confirm location updates. */
  val pendingResults = ArrayList<MethodChannel.Result>()

  /**
   * Copies and clears before replying, so each result is answered once and a later timeout finds
   * it gone. On success every waiter gets true.
   */
  fun finishPending(code: String, message: String?, success: Boolean) {
    val pending = pendingResults.toList()
    pendingResults.clear()
    pending.forEach { result ->
      if (success) result.success(true) else result.error(code, message, null)
    }
  }

  fun ensureNotificationChannel(context: Context, manager: NotificationManager) {
    // Notification channels exist only from API 26; older versions need none.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
    // Skip if the channel already exists.
    if (NotificationBuilders.findChannel(manager) != null) return
    NotificationSupport.prepare()
    val channel = NotificationChannel(
      NotificationBuilders.TRIP_CHANNEL_ID,
      context.getString(R.string.trip_location_channel_name),
      NotificationManager.IMPORTANCE_LOW,
    )
    channel.setShowBadge(false)
    channel.description = context.getString(R.string.trip_location_channel_description)
    manager.createNotificationChannel(channel)
  }

  /**
   * Returns null if the package has no launch intent. Request code 0 with FLAG_UPDATE_CURRENT
   * reuses one PendingIntent. FLAG_IMMUTABLE is required when targeting API 31 and up.
   */
  fun createLaunchPendingIntent(context: Context): PendingIntent? =
    context.packageManager.getLaunchIntentForPackage(context.packageName)
      ?.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
      ?.let { intent ->
        PendingIntent.getActivity(
          context,
          0,
          intent,
          PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
      }

}
