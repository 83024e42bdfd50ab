/*
 * Runs trip location tracking as a foreground service: each start command resolves a config,
 * checks location permission, posts the foreground notification, requests fused location updates
 * and holds a partial wake lock, in that order. The resolved config is written back to
 * TripState.activeConfig, so later start commands reuse it ahead of any intent extras. Each early
 * exit reports a reason through TripState.finishPending and stops the service, while a full start
 * reports with true. onDestroy unregisters the updates, releases the lock, clears the last fix in
 * TripState and removes the notification.
 */
package com.zensalor.zensalor_mobile_driver

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.util.Log
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import app.syratix.NotificationBuilders
import app.syratix.TripLocationCallback
import app.syratix.TripState
import app.syratix.TripTrackingConfig

/**
 * Foreground service that receives location updates while a trip is active. The config comes from
 * [TripState] or, when it holds none, from the start intent's extras. A wake lock is held while the
 * service runs.
 */
class TripLocationService : Service() {

  private var locationClient: FusedLocationProviderClient? = null
  /**
   * Holds the fastest interval of the active request; -1 means none is registered, so the first
   * start always requests updates.
   */
  private var lastIntervalMs = -1L
  private var wakeLock: PowerManager.WakeLock? = null

  /**
   * Kept as one instance so removeLocationUpdates unregisters the same callback that was
   * registered.
   */
  private val locationCallback = TripLocationCallback(this)

  override fun onBind(intent: Intent?): IBinder? = null

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // The stored config wins over the intent, so a sticky restart with a null intent still finds
    // its config while TripState holds one.
    val config = TripState.activeConfig ?: intent?.let { fromIntent(it) }
    if (config == null) {
      TripState.finishPending("failed", "no config", false)
      stopSelf()
      return Service.START_NOT_STICKY
    }
    TripState.activeConfig = config

    val fineGranted = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
      PackageManager.PERMISSION_GRANTED
    val coarseGranted = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ==
      PackageManager.PERMISSION_GRANTED
    // Coarse permission alone is enough to continue.
    if (!fineGranted && !coarseGranted) {
      TripState.finishPending("permission_denied", "location permission missing", false)
      stopSelf()
      return Service.START_NOT_STICKY
    }

    try {
      // Any exception from going foreground is treated as not allowed and ends the service before
      // location is requested.
      showForegroundNotification(config)
    } catch (e: Exception) {
      Log.w("FleetTripLocation", "startForeground refused: $e")
      TripState.finishPending("not_allowed", e.message, false)
      stopSelf()
      return Service.START_NOT_STICKY
    }

    // Location updates are only re-requested when the interval changes.
    // Updates come at three quarters of the configured interval, clamped to 1-10 s.
    val fastestMs = (config.intervalMs * 3 / 4).coerceIn(1000L, 10_000L)
    if (fastestMs != lastIntervalMs) {
      val client = locationClient ?: LocationServices.getFusedLocationProviderClient(this).also { locationClient = it }
      // Removing first keeps the callback from being registered twice when the interval changes.
      client.removeLocationUpdates(locationCallback)
      // With the default 4000 ms interval the request asks for 3000 ms and accepts updates as
      // often as 1500 ms; 20000 ms clamps to 10000 ms and 1000 ms rises to 1000 ms.
      val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, fastestMs)
        .apply {
          setMinUpdateIntervalMillis(fastestMs / 2)
          setMinUpdateDistanceMeters(0.0f)
          setWaitForAccurateLocation(false)
        }
        .build()
      try {
        client.requestLocationUpdates(request, locationCallback, Looper.getMainLooper())
        // Recorded only after the request succeeds.
        lastIntervalMs = fastestMs
      } catch (e: SecurityException) {
        Log.w("FleetTripLocation", "requestLocationUpdates refused: $e")
        TripState.finishPending("permission_denied", "location updates refused", false)
        stopSelf()
        return Service.START_NOT_STICKY
      }
    }

    // The lock is created at most once while it is held; with reference counting off, a single
    // release frees it however often it was acquired.
    if (wakeLock?.isHeld != true) {
      val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
      wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "fleet:trip-location").apply {
        setReferenceCounted(false)
        // Bounded to six hours so the lock is released even if the trip never ends.
        acquire(6 * 60 * 60 * 1000L)
      }
    }
    val noticeManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    noticeManager.cancel(4712)
    Log.i("FleetTripLocation", "trip tracking running for ride ${config.rideId}")
    // Reports a completed start to TripState, marked by true.
    TripState.finishPending("failed", null, true)
    return Service.START_STICKY
  }

  override fun onDestroy() {
    locationClient?.removeLocationUpdates(locationCallback)
    // Reset so the next start requests updates again.
    lastIntervalMs = -1
    wakeLock?.takeIf { it.isHeld }?.release()
    wakeLock = null
    // Clearing the last fix keeps a later trip from seeing this trip's location.
    TripState.lastFixTimeMs = 0L
    TripState.lastLocation = null
    stopForeground(STOP_FOREGROUND_REMOVE)
    Log.i("FleetTripLocation", "trip tracking stopped")
    super.onDestroy()
  }

  override fun onTaskRemoved(rootIntent: Intent?) {
    Log.i("FleetTripLocation", "task removed; trip tracking continues natively")
    super.onTaskRemoved(rootIntent)
  }

  private fun showForegroundNotification(config: TripTrackingConfig) {
    val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    TripState.ensureNotificationChannel(this, nm)
    // Missing or blank texts fall back to the default strings.
    val title = config.notificationTitle?.takeIf { it.isNotBlank() } ?: getString(R.string.trip_location_title)
    val text = config.notificationText?.takeIf { it.isNotBlank() } ?: getString(R.string.trip_location_text)
    val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationBuilders.newBuilder(this)
    } else {
      @Suppress("DEPRECATION") Notification.Builder(this).setPriority(Notification.PRIORITY_LOW)
    }
    builder
      .setSmallIcon(R.drawable.ic_stat_trip)
      .setContentTitle(title)
      .setContentText(text)
      .setStyle(Notification.BigTextStyle().bigText(text))
      .setOngoing(true)
      .setOnlyAlertOnce(true)
      .setShowWhen(false)
      .setCategory(Notification.CATEGORY_SERVICE)
      .setColor(0xFF0F7A4F.toInt())
      .setContentIntent(TripState.createLaunchPendingIntent(this))
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE)
    }
    val notification = builder.build()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      // From Q on the notification is started with the location foreground type.
      startForeground(4711, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
    } else {
      startForeground(4711, notification)
    }
  }

  private fun fromIntent(intent: Intent): TripTrackingConfig? {
    // Without apiBaseUrl there is no config; a missing rideId becomes an empty string, the
    // interval defaults to 4000 ms and the distance to 20 m.
    val apiBaseUrl = intent.getStringExtra("apiBaseUrl") ?: return null
    return TripTrackingConfig(
      rideId = intent.getStringExtra("rideId") ?: "",
      apiBaseUrl = apiBaseUrl,
      accessToken = intent.getStringExtra("accessToken"),
      intervalMs = intent.getLongExtra("intervalMs", 4000L),
      minDistanceMeters = intent.getFloatExtra("minDistanceMeters", 20f),
      notificationTitle = intent.getStringExtra("title"),
      notificationText = intent.getStringExtra("text"),
    )
  }
}
