/*
 * Bridges Dart and the foreground TripLocationService over a method channel and an event channel
 * for fixes. "start" stores the config in TripState.activeConfig, parks the Result in
 * TripState.pendingResults and launches the service. That Result is answered through
 * TripState.finishPending or failed by a 10-second timeout. Attaching a listener writes
 * TripState.eventSink, which TripLocationCallback reads to send fixes to Dart instead of sending
 * them directly.
 */
package app.syratix

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.zensalor.zensalor_mobile_driver.MainActivity
import com.zensalor.zensalor_mobile_driver.TripLocationService
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.StreamHandler
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class TripLocationPlugin : FlutterPlugin, MethodCallHandler, StreamHandler {
  private var context: Context? = null
  private var methodChannel: MethodChannel? = null
  private var eventChannel: EventChannel? = null
  /**
   * This is the sink this instance installed, kept so that detach and cancel clear the global one
   * only if it is still this one.
   */
  private var eventSink: EventChannel.EventSink? = null

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    context = binding.applicationContext
    val messenger = binding.binaryMessenger
    methodChannel = MethodChannel(messenger, "com.zensalor.driver/trip_location").also {
      it.setMethodCallHandler(this)
    }
    eventChannel = EventChannel(messenger, "com.zensalor.driver/trip_location/fixes").also {
      it.setStreamHandler(this)
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Identity check: if another plugin instance has since installed its own sink, that sink is
    // left in TripState.
    if (TripState.eventSink === eventSink) {
      TripState.eventSink = null
    }
    eventSink = null
    methodChannel?.setMethodCallHandler(null)
    eventChannel?.setStreamHandler(null)
    methodChannel = null
    eventChannel = null
    context = null
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    // After detach, every call fails with "detached".
    val ctx = context ?: return result.error("failed", "detached", null)
    when (call.method) {
      "start" -> {
        val hasFine = ctx.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
          PackageManager.PERMISSION_GRANTED
        val hasCoarse = ctx.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ==
          PackageManager.PERMISSION_GRANTED
        // Either fine or coarse permission is enough; with neither, nothing is stored or started.
        if (!hasFine && !hasCoarse) {
          return result.error("permission_denied", "location permission missing", null)
        }
        val apiBaseUrl = call.argument<String>("apiBaseUrl")
          ?: return result.error("failed", "apiBaseUrl missing", null)
        val rideId = call.argument<String>("rideId") ?: ""
        // A null token is allowed; direct PUTs are then dropped until updateAccessToken supplies
        // one.
        val accessToken = call.argument<String>("accessToken")
        // Dart integers may arrive as Integer or Long, so they are read as Number; the defaults
        // are 4000 ms and 20 m.
        val intervalMs = (call.argument<Number>("intervalMs")?.toLong()) ?: 4000L
        val minDistance = call.argument<Number>("minDistanceMeters")?.toFloat() ?: 20f
        val title = call.argument<String>("notificationTitle")
        val text = call.argument<String>("notificationText")

        // Set before the service starts so that the first fixes already find a config.
        TripState.activeConfig = TripTrackingConfig(
          rideId,
          apiBaseUrl,
          accessToken,
          intervalMs,
          minDistance,
          title,
          text,
        )

        // Keep the reply pending until the location service confirms updates.
        TripState.pendingResults.add(result)
        TripState.mainHandler.postDelayed(
          {
            // Fail this start if it is still waiting for confirmation.
            if (TripState.pendingResults.remove(result)) {
              result.error("start_timeout", "location service did not confirm updates", null)
            }
          },
          10_000L,
        )

        val startIntent = Intent(ctx, TripLocationService::class.java)
          .putExtra("rideId", rideId)
          .putExtra("apiBaseUrl", apiBaseUrl)
          .putExtra("accessToken", accessToken)
          .putExtra("intervalMs", intervalMs)
          .putExtra("minDistanceMeters", minDistance)
          .putExtra("title", title)
          .putExtra("text", text)

        // If the system refuses the start, every pending start Result fails with "not_allowed",
        // not only this one.
        try {
          // From API 26, a background start must go through startForegroundService.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(ctx, startIntent)
          } else {
            ctx.startService(startIntent)
          }
          // Do NOT call result.success() here; the reply is sent through
          // TripState.finishPending().
        } catch (e: Exception) {
          // Fail all pending start replies.
          TripState.finishPending("not_allowed", e.message, success = false)
        }
      }

      "stop" -> {
        // Clear config before stopping the service.
        TripState.activeConfig = null
        // The reply does not wait for the service to stop; since activeConfig is already null,
        // fixes arriving meanwhile are dropped by TripLocationCallback.
        ctx.stopService(Intent(ctx, TripLocationService::class.java))
        result.success(null)
      }

      "openBatterySettings" -> {
        val packageUri = Uri.parse("package:${ctx.packageName}")
        val detailsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri)
        val currentActivity = MainActivity.activityRef?.get()

        // Open the app's settings page from the running activity if possible,
        // else from the application context, else the battery optimization list.
        val primaryStarted = try {
          // A missing or finishing activity falls through to the application-context attempt.
          if (currentActivity == null || currentActivity.isFinishing) {
            false
          } else {
            currentActivity.startActivity(detailsIntent)
            true
          }
        } catch (_: Exception) {
          false
        }
        if (!primaryStarted) {
          try {
            // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK; the copy leaves
            // detailsIntent unchanged.
            ctx.startActivity(Intent(detailsIntent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
          } catch (_: Exception) {
            try {
              ctx.startActivity(
                Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                  .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
              )
            } catch (_: Exception) {
              // No settings app accepted any fallback intent.
            }
          }
        }
        // Replies with success even when no settings screen could be opened.
        result.success(null)
      }

      "isIgnoringBatteryOptimizations" -> {
        val pm = ctx.getSystemService(Context.POWER_SERVICE) as PowerManager
        result.success(pm.isIgnoringBatteryOptimizations(ctx.packageName))
      }

      "updateAccessToken" -> {
        // copy changes only the token; with no active config the new token is discarded, and a
        // null argument clears the token.
        TripState.activeConfig = TripState.activeConfig?.copy(
          accessToken = call.argument<String>("accessToken")
        )
        result.success(null)
      }

      else -> result.notImplemented()
    }
  }

  override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
    // The most recent listener wins and replaces any sink set before.
    eventSink = events
    TripState.eventSink = events
  }

  override fun onCancel(arguments: Any?) {
    if (TripState.eventSink === eventSink) {
      TripState.eventSink = null
    }
    eventSink = null
  }
}
