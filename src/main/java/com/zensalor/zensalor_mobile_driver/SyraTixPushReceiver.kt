package com.zensalor.zensalor_mobile_driver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.util.Log
import app.syratix.SyraTix
import app.syratix.SyraTixManager

/**
 * Reacts natively to ride pushes: a new offer is shown, and the current offer is closed when it
 * was withdrawn (ride_cancelled) or taken by someone else (ride_assigned).
 */
class SyraTixPushReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    val extras = intent.extras ?: return
    val event = extras.getString("event") ?: return
    if (event != "ride_offer" && event != "ride_cancelled" && event != "ride_assigned") return

    val payload = HashMap<String, String>()
    for (key in extras.keySet()) {
      // Transport keys from the push service are skipped. Only extras that read as strings are
      // kept.
      if (key.startsWith("google.") || key.startsWith("gcm.") || key == "from" || key == "collapse_key") continue
      extras.getString(key)?.let { payload[key] = it }
    }
    val applicationContext = context.applicationContext
    SyraTixManager.initContext(applicationContext)
    val rideId = payload["rideId"]
    when (payload["event"]) {
      "ride_offer" -> {
        val prefs = applicationContext.getSharedPreferences("zensalor_ride_offers", Context.MODE_PRIVATE)
        // "armed" reads false when never written, so offers are ignored until the app sets it.
        if (!prefs.getBoolean("armed", false)) {
          Log.i("FleetSyraTix", "offer $rideId ignored: not online/free in the app")
          return
        }
        // Co-ride-only mode: only offers that join the current trip are drawn.
        if (prefs.getBoolean("coRideOnly", false) &&
          payload["sharedWithCurrentTrip"] != "true") {
          Log.i("FleetSyraTix", "offer $rideId ignored: on a shared trip, only co-ride offers are drawn")
          return
        }
        // While the app is in front, its own sheet shows the offer.
        if (SyraTixManager.inAppVisible) {
          Log.i("FleetSyraTix", "offer $rideId: app in front, the in-app sheet shows it")
          return
        }
        // elapsedRealtime keeps the deadline independent of wall-clock changes.
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // Defaults to 30 when missing or not an integer.
        val expiresInSeconds = payload["expiresInSeconds"]?.toIntOrNull() ?: 30
        // A blank rideId or a value of zero or less yields no offer.
        val offer = if (payload["event"] == "ride_offer" &&
          !payload["rideId"].isNullOrBlank() && expiresInSeconds > 0) {
          // For example, 45 gives a 45 000 ms countdown ending at elapsedRealtime + 45 000.
          val countdownMs = expiresInSeconds * 1000L
          SyraTix(
            payload,
            elapsedRealtime + countdownMs,
            countdownMs,
            null,
            null,
            null,
            null,
          )
        } else null
        if (offer != null) {
          SyraTixManager.showOffer(applicationContext, offer)
        }
      }
      "ride_cancelled", "ride_assigned" -> {
        if (rideId == null) return
        val offer = SyraTixManager.currentOffer ?: return
        // An answer already being sent is not cut off.
        if (offer.rideId == rideId && !SyraTixManager.responding) {
          val code = if (payload["event"] == "ride_assigned") "gone" else "withdrawn"
          SyraTixManager.close(code)
        }
      }
    }
  }
}
