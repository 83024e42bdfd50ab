/*
 * Sends one position to the server as a JSON PUT with a bearer token; TripLocationCallback runs it
 * on TripState.executor. The result is the HTTP status, or -1 on any exception. A 401 or 403 posts
 * a RideTask to the main thread carrying the token this request used.
 */
package app.syratix

import android.content.Context
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

class LocationPutTask(
  private val config: TripTrackingConfig,
  private val accessToken: String,
  private val latitude: Double,
  private val longitude: Double,
  private val context: Context,
) : Runnable {
  override fun run() {
    var connection: HttpURLConnection? = null
    val code = try {
      // Trailing slashes are trimmed so that a base ending in "/" does not give a doubled slash
      // before the path.
      val endpoint = config.apiBaseUrl.trimEnd('/') + "/api/v1/drivers/me/location"
      val url = URL(endpoint)
      connection = (url.openConnection() as HttpURLConnection).apply {
        requestMethod = "PUT"
        connectTimeout = 10000
        readTimeout = 10000
        doOutput = true
        setRequestProperty("Content-Type", "application/json")
        setRequestProperty("Accept", "application/json")
        setRequestProperty("Authorization", "Bearer $accessToken")
      }

      val body = JSONObject()
        .put("latitude", latitude)
        .put("longitude", longitude)
        .toString()

      connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }

      // For statuses of 400 and up, the body is on errorStream instead, and that stream may be
      // null.
      val responseCode = connection.responseCode
      // Release the response stream.
      try {
        val stream = if (responseCode < 400) connection.inputStream else connection.errorStream
        stream?.close()
      } catch (_: Exception) {
      }
      responseCode
    } catch (e: Exception) {
      // Network error: drop the fix.
      Log.w("TripLocation", "direct location PUT failed: ${e.message}")
      -1
    } finally {
      // This runs on both paths; connection stays null if the URL or openConnection threw.
      connection?.disconnect()
    }

    Log.i("TripLocation", "direct location PUT (no Dart listener) -> $code")

    // Hand an auth failure to the main thread with the token that was used.
    if (code == 401 || code == 403) {
      TripState.mainHandler.post(
        RideTask(context, 1, accessToken),
      )
    }
  }
}
