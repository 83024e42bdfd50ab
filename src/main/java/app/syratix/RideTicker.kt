/*
 * Two loops that reschedule themselves on the manager's main handler, picked by mode. Mode 0 polls
 * the backend for the current offer every 3 s while it is shown as an overlay or notification and
 * no response is in flight. Any other mode refreshes both countdown views every 500 ms and closes
 * the offer when it runs out. The poll loop stops only when the context or the offer is gone; the
 * timer loop also stops on expiry.
 */
package app.syratix

import android.content.Context
import app.tasks.FetchRideTask

class RideTicker(
    val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val ctx = SyraTixManager.appContext ?: return
                val cur = SyraTixManager.currentOffer ?: return
                if (!SyraTixManager.responding &&
                    (SyraTixManager.displayMode == DisplayMode.OVERLAY || SyraTixManager.displayMode == DisplayMode.NOTIFICATION)
                ) {
                    val rideId = cur.rideId
                    val callback = SendCallback(1, cur)
                    val token = SyraTixApi.getValidAccessToken(ctx)
                    if (token != null) {
                        val base = ctx.applicationContext
                            .getSharedPreferences("zensalor_ride_offers", Context.MODE_PRIVATE)
                            .getString("apiBaseUrl", null)
                        // A missing token or base URL skips only this poll; the repost below still
                        // runs.
                        if (base != null) {
                            SyraTixApi.executor.execute(FetchRideTask(base, rideId, token, callback))
                        }
                    }
                }
                SyraTixManager.mainHandler.postDelayed(this, 3000L)
            }
            else -> {
                val cur = SyraTixManager.currentOffer ?: return
                if (cur.remainingMillis() <= 0L) {
                    // While a response is in flight, keep ticking instead of expiring the offer.
                    if (!SyraTixManager.responding) {
                        SyraTixManager.close("expired")
                        return
                    }
                } else {
                    SyraTixManager.overlayView?.updateTimer(cur)
                    SyraTixManager.alertView?.updateTimer(cur)
                }
                SyraTixManager.mainHandler.postDelayed(this, 500L)
            }
        }
    }
}
