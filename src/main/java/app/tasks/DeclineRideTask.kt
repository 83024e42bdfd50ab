/*
 * Sends one ride decline on whatever thread runs it, logging only the HTTP status code and
 * ignoring the response body.
 */
package app.tasks

import android.util.Log
import app.syratix.SyraTixApi

/** Declines one ride with POST /api/v1/rides/{rideId}/decline. Fire-and-forget. */
class DeclineRideTask(
    private val baseUrl: String,
    private val rideId: String,
    private val token: String,
) : Runnable {
    override fun run() {
        val (code, _) = SyraTixApi.httpRequest(baseUrl, "POST", "/api/v1/rides/$rideId/decline", token)
        Log.i("ExampleSyraTix", "decline $rideId -> $code")
    }
}
