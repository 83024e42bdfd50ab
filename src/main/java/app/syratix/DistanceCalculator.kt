/*
 * Converts each reported driver position into a great-circle distance to the pickup point and
 * publishes it, but only while the ride it was built for is still the current offer.
 */
package app.syratix

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class DistanceCalculator(
    val ride: SyraTix,
    val pickupLat: Double,
    val pickupLng: Double,
) : (Double, Double) -> Unit {
    override fun invoke(driverLat: Double, driverLng: Double) {
        // Ignore a position that arrives after the current offer has changed.
        val cur = SyraTixManager.currentOffer
        if (cur?.rideId == ride.rideId) {
            val dLat = Math.toRadians(pickupLat - driverLat)
            val dLng = Math.toRadians(pickupLng - driverLng)
            val sinSq = sin(dLat / 2).let { it * it } + cos(Math.toRadians(driverLat)) * cos(Math.toRadians(pickupLat)) * (sin(dLng / 2).let { it * it })
            // Doubling the atan2 of the haversine term gives the central angle in radians, which
            // is then scaled by 6,371,000.
            val dist = atan2(sqrt(sinSq), sqrt(1 - sinSq)) * 2.0 * 6_371_000.0
            SyraTixManager.distanceToPickup = dist
            SyraTixManager.overlayView?.setDistance(dist)
            SyraTixManager.alertView?.setDistance(dist)
        }
    }
}
