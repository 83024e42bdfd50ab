/*
 * Tracking session settings, held in TripState.activeConfig; the token is changed through copy.
 */
package app.syratix

data class TripTrackingConfig(
  val rideId: String,
  val apiBaseUrl: String,
  val accessToken: String?,
  val intervalMs: Long,
  val minDistanceMeters: Float,
  val notificationTitle: String?,
  val notificationText: String?,
)
