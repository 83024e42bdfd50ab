/*
 * Handles each batch of fused location fixes. While Dart listens on TripState.eventSink, every fix
 * goes there as a map. Otherwise fixes are throttled and sent by LocationPutTask on
 * TripState.executor. Only the direct path reads and updates TripState.lastFixTimeMs and
 * lastLocation, and it needs an active config with a non-null token.
 */
package app.syratix

import android.os.Build
import android.os.SystemClock
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.zensalor.zensalor_mobile_driver.TripLocationService

class TripLocationCallback(
  private val service: TripLocationService,
) : LocationCallback() {
  override fun onLocationResult(result: LocationResult) {
    for (location in result.locations) {
      val appCtx = service.applicationContext

      // Forward the fix to Dart while a listener is attached.
      val eventSink = TripState.eventSink
      if (eventSink != null) {
        val fixData = HashMap<String, Any>()
        fixData["latitude"] = location.latitude
        fixData["longitude"] = location.longitude
        fixData["timestamp"] = location.time
        fixData["accuracy"] = location.accuracy.toDouble()
        fixData["altitude"] = location.altitude
        fixData["heading"] = location.bearing.toDouble()
        fixData["speed"] = location.speed.toDouble()
        // These accuracy fields need API 26; on older devices the map is sent without those keys.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          fixData["altitudeAccuracy"] = location.verticalAccuracyMeters.toDouble()
          fixData["headingAccuracy"] = location.bearingAccuracyDegrees.toDouble()
          fixData["speedAccuracy"] = location.speedAccuracyMetersPerSecond.toDouble()
        }

        eventSink.success(fixData)
        continue
      }

      // No Dart listener: PUT the position straight from the native service.
      val activeConfig = TripState.activeConfig ?: continue
      val accessToken = activeConfig.accessToken ?: continue

      // Skip a fix only while it is both too soon and too close to the last one.
      val now = SystemClock.elapsedRealtime()
      val anchor = TripState.lastLocation
      // Example with 4000 ms and 20 m: a fix 1500 ms and 12 m after the anchor is skipped, while
      // one 25 m away or 5000 ms later is sent.
      if (anchor != null &&
        now - TripState.lastFixTimeMs < activeConfig.intervalMs &&
        !(anchor.distanceTo(location) >= activeConfig.minDistanceMeters)
      ) {
        continue
      }

      TripState.lastFixTimeMs = now
      TripState.lastLocation = location

      TripState.executor.execute(
        LocationPutTask(
          activeConfig,
          accessToken,
          location.latitude,
          location.longitude,
          appCtx,
        ),
      )
    }
  }
}
