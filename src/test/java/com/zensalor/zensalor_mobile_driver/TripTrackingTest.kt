/*
 * Covers the "trip_location" channel and TripLocationService. start checks location permission and
 * apiBaseUrl, starts the service, and answers only after the service has run or a timeout has
 * passed. A running service holds a wake lock and a foreground notification with id 4711. Fixes go
 * to Dart while it listens on the fixes stream; otherwise they are sent to the backend after an
 * interval and distance filter. TripState.activeConfig is the shared trip state, cleared by stop
 * or by a token the backend rejects; a rejection also posts a notice with id 4712.
 */
package com.zensalor.zensalor_mobile_driver

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import app.syratix.TripLocationCallback
import app.syratix.TripState
import backend.DriverBackend
import com.google.android.gms.location.LocationResult
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowPowerManager

@RunWith(RobolectricTestRunner::class)
class TripTrackingTest {
  private val app: Application = RuntimeEnvironment.getApplication()
  private val backend = DriverBackend("good")
  private val dart = DartSide()

  @After
  fun tearDown() {
    dart.close()
    backend.close()
  }

  /**
   * Grants fine location first, so that start passes the permission check.
   */
  private fun start(vararg args: Pair<String, Any?>): Reply {
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    return dart.call("trip_location", "start", mapOf("apiBaseUrl" to backend.baseUrl, *args))
  }

  /** Android runs the service the plugin started. */
  private fun runService(): ServiceController<TripLocationService> =
    Robolectric.buildService(TripLocationService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)

  /**
   * Feeds one fix straight into TripLocationCallback for this service, as the location provider
   * would.
   */
  private fun fix(service: TripLocationService, lat: Double, lng: Double) {
    val location = Location("fused").apply { latitude = lat; longitude = lng }
    TripLocationCallback(service).onLocationResult(LocationResult.create(listOf(location)))
  }

  @Test
  fun startRunsTheForegroundServiceAndStopEndsIt() {
    val reply = start("accessToken" to "good", "notificationTitle" to "Ride 7")
    // The start reply stays open until the service has run.
    assertFalse(reply.answered)
    val service = runService()
    assertEquals(true, reply.value)
    val notification = shadowOf(service.get()).lastForegroundNotification
    assertEquals(4711, shadowOf(service.get()).lastForegroundNotificationId)
    assertEquals("Ride 7", notification.extras.getString(Notification.EXTRA_TITLE))
    assertEquals(app.getString(R.string.trip_location_text), notification.extras.getString(Notification.EXTRA_TEXT))
    val wakeLock = ShadowPowerManager.getLatestWakeLock()
    // The running service holds a wake lock.
    assertTrue(wakeLock.isHeld)

    // stop answers null, clears activeConfig and stops the service.
    assertEquals(null, dart.call("trip_location", "stop").value)
    assertNull(TripState.activeConfig)
    assertEquals(TripLocationService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    service.destroy()
    // Destroying the service releases its wake lock.
    assertFalse(wakeLock.isHeld)
  }

  @Test
  fun startFailsWithoutPermissionOrBaseUrlOrConfirmation() {
    // With no location permission granted yet, start fails before apiBaseUrl is checked.
    assertEquals("permission_denied: location permission missing", dart.call("trip_location", "start", mapOf("apiBaseUrl" to "x")).error)
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
    // Coarse location passes the permission check, so the next error is about the missing
    // apiBaseUrl.
    assertEquals("failed: apiBaseUrl missing", dart.call("trip_location", "start", emptyMap<String, Any>()).error)
    val reply = start()
    // No service is run, so after 10 s the start call fails with a timeout.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
    assertEquals("start_timeout: location service did not confirm updates", reply.error)
  }

  @Test
  fun fixesGoToDartWhileItListensElsePutToTheBackend() {
    // Tracking uses a 60,000 ms interval and a 50 m minimum distance for uploads.
    start("accessToken" to "good", "intervalMs" to 60_000, "minDistanceMeters" to 50)
    val service = runService().get()
    dart.listenToFixes()
    fix(service, 5.6, -0.2)
    assertEquals(5.6, (dart.fixes.single() as Map<*, *>)["latitude"])
    // Gives any background upload time to show up; none is made while Dart is listening.
    Thread.sleep(200)
    assertTrue(backend.locations.isEmpty())

    // Cancelling the fixes stream sends later fixes to the backend instead.
    dart.messenger.cancel("com.zensalor.driver/trip_location/fixes", null)
    fix(service, 5.6, -0.2)
    // Too soon and too close to the last one sent: skipped.
    fix(service, 5.6001, -0.2)
    // Worked numbers: 5.6001 is about 11 m from 5.6, under 50 m, while 5.61 is about 1.1 km away,
    // so it is sent.
    fix(service, 5.61, -0.2)
    waitFor { backend.locations.size == 2 }
    assertEquals(listOf(5.6 to -0.2, 5.61 to -0.2), backend.locations)
    // Dart received only the fix from while it was listening.
    assertEquals(1, dart.fixes.size)
  }

  @Test
  fun aRejectedTokenStopsTrackingUnlessItWasReplaced() {
    start("accessToken" to "stale")
    val service = runService().get()
    fix(service, 1.0, 1.0)
    dart.call("trip_location", "updateAccessToken", mapOf("accessToken" to "good"))
    // Drains TripState.executor and the main looper so the rejection of "stale" is handled;
    // tracking keeps going because the token has already been replaced.
    TripState.executor.submit {}.get()
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals("good", TripState.activeConfig?.accessToken)

    dart.call("trip_location", "updateAccessToken", mapOf("accessToken" to "revoked"))
    fix(service, 2.0, 2.0)
    val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // The rejection of "revoked" ends tracking and posts the notice with id 4712.
    waitFor { shadowOf(nm).getNotification(4712) != null }
    assertNull(TripState.activeConfig)
    val notice = shadowOf(nm).getNotification(4712)
    assertEquals(app.getString(R.string.trip_token_rejected_title), notice.extras.getString(Notification.EXTRA_TITLE))
    assertEquals(app.getString(R.string.trip_token_rejected_text), notice.extras.getString(Notification.EXTRA_TEXT))
    assertTrue(backend.locations.isEmpty())
  }

  @Test
  fun tokenAndBatteryCalls() {
    dart.call("trip_location", "updateAccessToken", mapOf("accessToken" to "t"))
    // With no trip running, a token update does not create an active config.
    assertNull(TripState.activeConfig)
    val power = app.getSystemService(Context.POWER_SERVICE) as PowerManager
    shadowOf(power).setIgnoringBatteryOptimizations(app.packageName, true)
    assertEquals(true, dart.call("trip_location", "isIgnoringBatteryOptimizations").value)
    val reply = dart.call("trip_location", "openBatterySettings")
    assertTrue(reply.answered && reply.value == null)
    val opened: Intent = shadowOf(app).nextStartedActivity
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.action)
    // Battery settings open the app details screen for this package.
    assertEquals("package:${app.packageName}", opened.dataString)
  }
}
