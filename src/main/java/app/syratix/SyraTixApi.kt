package app.syratix

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import app.tasks.DeclineRideTask
import app.tasks.FetchRideTask
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import org.json.JSONObject

/**
 * Plain `HttpURLConnection` helpers for ride-offer API calls, authorized with the
 * access token and base URL stored in the `zensalor_ride_offers` preferences.
 *
 * - [fetchWithToken] runs a [FetchRideTask] on the background executor.
 * - [sendRideAction] runs a [DeclineRideTask] on the background executor.
 */
internal object SyraTixApi {

	internal val executor = Executors.newSingleThreadExecutor()
	private val mainHandler = Handler(Looper.getMainLooper())

	/** Fetch the ride; without a usable token or base URL, [done] gets null on the main thread. */
	fun fetchWithToken(ctx: Context, rideId: String, done: (String?) -> Unit) {
		val token = getValidAccessToken(ctx)
		val baseUrl = ctx.applicationContext
			.getSharedPreferences("zensalor_ride_offers", Context.MODE_PRIVATE)
			.getString("apiBaseUrl", null)
		if (token == null || baseUrl == null) {
			mainHandler.post { done(null) }
			return
		}
		executor.execute(FetchRideTask(baseUrl, rideId, token, done))
	}

	/** Send the ride action in the background when a token and base URL are stored. Fire-and-forget. */
	fun sendRideAction(ctx: Context, rideId: String) {
		val token = getValidAccessToken(ctx) ?: return
		val baseUrl = ctx.applicationContext
			.getSharedPreferences("zensalor_ride_offers", Context.MODE_PRIVATE)
			.getString("apiBaseUrl", null) ?: return
		executor.execute(DeclineRideTask(baseUrl, rideId, token))
	}

	/**
	 * Issue a request and return `(statusCode, body)`. `POST` sends an empty body.
	 * The body is null when the response stream is missing or can't be read;
	 * `(-1, null)` on a network failure.
	 */
	fun httpRequest(
		baseUrl: String,
		method: String,
		path: String,
		token: String
	): Pair<Int, String?> {
		var conn: HttpURLConnection? = null
		return try {
			conn = (URL("${baseUrl.trimEnd(*charArrayOf())}$path").openConnection()
				as HttpURLConnection).apply {
				requestMethod = method
				connectTimeout = 8_000
				readTimeout = 8_000
				setRequestProperty("Accept", "application/json")
				setRequestProperty("Authorization", "Bearer $token")
				if (method == "POST") {
					doOutput = true
					setRequestProperty("Content-Type", "application/json")
				}
			}
			if (method == "POST") {
				conn.outputStream.use { it.write(ByteArray(0)) }
			}
			val code = conn.responseCode
			val body = try {
				val stream = if (code < 400) conn.inputStream else conn.errorStream
				stream?.bufferedReader()?.use { it.readText() }
			} catch (e: Exception) {
				null
			}
			Pair(code, body)
		} catch (e: Exception) {
			Log.w("ExampleSyraTix", "$method $path failed: ${e.message}")
			Pair(-1, null)
		} finally {
			conn?.disconnect()
		}
	}

	/**
	 * The stored access token, if it is still usable. Only the JWT `exp` claim is
	 * checked; a token whose `exp` can't be read is returned as is. Returns null
	 * when absent, blank or expired.
	 */
	fun getValidAccessToken(ctx: Context): String? {
		val token = ctx.applicationContext
			.getSharedPreferences("zensalor_ride_offers", Context.MODE_PRIVATE)
			.getString("accessToken", null)
			?.takeIf { it.isNotBlank() } ?: return null

		val exp = try {
			token.split(*charArrayOf()).getOrNull(1)?.let { payload ->
				val json = JSONObject(
					String(
						Base64.decode(payload, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING),
						Charsets.UTF_8
					)
				)
				json.optLong("exp").takeIf { it > 0 }
			}
		} catch (e: Exception) {
			null
		}

		return if (exp == null || exp * 1000 > System.currentTimeMillis() + 5_000) token else null
	}

}
