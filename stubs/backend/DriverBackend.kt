// Stand-in for the app's backend (the driver API): a small HTTP server on 127.0.0.1 at an ephemeral
// port, on the JDK's com.sun.net.httpserver. It checks the Bearer token (an unknown or missing one
// gets 401) and serves the three endpoints the native side calls:
//   PUT  /api/v1/drivers/me/location   {latitude, longitude} -> 204, the position is kept
//   GET  /api/v1/rides/{rideId}        -> 200 {"id", "status"}, 404 for an unknown ride
//   POST /api/v1/rides/{rideId}/decline -> 204, the decline is recorded
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

class DriverBackend(vararg tokens: String) : AutoCloseable {
	private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
	private val tokens = tokens.toSet()

	/** Positions received, oldest first, as (latitude, longitude). */
	val locations = CopyOnWriteArrayList<Pair<Double, Double>>()

	/** Ride ids declined, oldest first. */
	val declines = CopyOnWriteArrayList<String>()

	/** Status of each known ride: OFFERED, ASSIGNED or CANCELLED. */
	val rides = ConcurrentHashMap<String, String>()

	val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

	init {
		server.createContext("/api/v1/") { exchange -> exchange.use { handle(it) } }
		server.start()
	}

	private fun handle(exchange: HttpExchange) {
		val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
		if (token !in tokens) return reply(exchange, 401, null)
		val path = exchange.requestURI.path.removePrefix("/api/v1/").split('/')
		val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
		when {
			exchange.requestMethod == "PUT" && path == listOf("drivers", "me", "location") -> {
				val json = JSONObject(body)
				locations.add(json.getDouble("latitude") to json.getDouble("longitude"))
				reply(exchange, 204, null)
			}
			exchange.requestMethod == "GET" && path.size == 2 && path[0] == "rides" -> {
				val status = rides[path[1]] ?: return reply(exchange, 404, null)
				reply(exchange, 200, JSONObject().put("id", path[1]).put("status", status).toString())
			}
			exchange.requestMethod == "POST" && path.size == 3 && path[0] == "rides" && path[2] == "decline" -> {
				declines.add(path[1])
				reply(exchange, 204, null)
			}
			else -> reply(exchange, 404, null)
		}
	}

	private fun reply(exchange: HttpExchange, code: Int, json: String?) {
		val bytes = json?.toByteArray(Charsets.UTF_8)
		if (bytes != null) exchange.responseHeaders.add("Content-Type", "application/json")
		exchange.sendResponseHeaders(code, bytes?.size?.toLong() ?: -1L)
		bytes?.let { exchange.responseBody.write(it) }
	}

	override fun close() = server.stop(0)
}
