package com.zensalor.zensalor_mobile_driver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.mapping.callbacks.DispatchingCallback
import app.syratix.DisplayMode
import app.syratix.RideTask
import app.syratix.SyraTixApi
import app.syratix.SyraTixManager
import app.syratix.SyraTixPlugin

/**
 * Handles the swipe-away and Decline actions of the ride-offer notification.
 */
class SyraTixActionReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    // Without a rideId the action cannot be matched to an offer, so it is dropped.
    val rideId = intent.getStringExtra("rideId") ?: return
    when (intent.action) {
      "com.zensalor.driver.syratix.SWIPED" -> {
        // A swiped notification of an offer that is still unanswered is posted again shortly after.
        val ctx = context.applicationContext
        // The manager gets a context first, because the receiver can run when no activity exists.
        SyraTixManager.initContext(ctx)
        val current = SyraTixManager.currentOffer
        // No re-post while an answer is being sent, or once the offer is shown as an overlay or in
        // the app.
        if (current != null && current.rideId == rideId &&
            !SyraTixManager.responding &&
            SyraTixManager.displayMode == DisplayMode.NOTIFICATION) {
          Log.i("FleetSyraTix",
              "offer $rideId notification swiped; re-posting")
          SyraTixManager.mainHandler.postDelayed(RideTask(ctx, 0, rideId), 250L)
        }
      }
      "com.zensalor.driver.syratix.DECLINE" -> {
        val ctx = context.applicationContext
        SyraTixManager.initContext(ctx)
        // The displayed offer is declined through the manager.
        val current = SyraTixManager.currentOffer
        if (current?.rideId == rideId) {
          SyraTixManager.decline()
          // This returns early, so the offer notification is cancelled only on the other path.
          return
        } else {
          // The manager holds no such offer: report the decline through the plugin if it is
          // attached, otherwise directly.
          val plugin = SyraTixPlugin.instance
          if (plugin != null) {
            plugin.resolveRide(rideId, "decline", DispatchingCallback(ctx, 13, rideId))
          } else {
            SyraTixApi.sendRideAction(ctx, rideId)
          }
        }
        SyraTixManager.getNotificationManager(ctx)
            .cancel(SyraTixManager.OFFER_NOTIFICATION_ID)
      }
    }
  }
}
