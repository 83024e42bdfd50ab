package app.tasks

import android.os.Handler
import android.os.Looper
import app.syratix.SyraTixApi

/**
 * Fetches one ride with GET /api/v1/rides/{rideId}. [done] gets the body of a successful answer, or
 * null on any failure, on the main thread.
 */
class FetchRideTask(
    private val baseUrl: String,
    private val rideId: String,
    private val token: String,
    private val done: (String?) -> Unit,
) : Runnable {
    override fun run() {
        val (code, body) = SyraTixApi.httpRequest(baseUrl, "GET", "/api/v1/rides/$rideId", token)
        val result = if (code in 200..299) body else null
        Handler(Looper.getMainLooper()).post { done(result) }
    }
}
