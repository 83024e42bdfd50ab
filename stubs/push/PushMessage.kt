// Stand-in for Firebase's NotificationParams (here push.PushMessage): typed reads of a push message's
// string data.
package push

import org.json.JSONArray

class PushMessage(private val data: Map<String, String>) {
	fun getString(key: String): String? = data[key]

	/** The localization key of [key]'s text, stored under key + "_loc_key". */
	fun getLocalizationKey(key: String): String? = data[key + "_loc_key"]

	/** The localization arguments of [key]'s text, a JSON array stored under key + "_loc_args". */
	fun getLocalizationArgs(key: String): Array<Any?>? = jsonArray(key + "_loc_args")

	fun getInteger(key: String): Int? = data[key]?.toIntOrNull()

	/** True for "1" or "true". */
	fun getBoolean(key: String): Boolean = data[key].let { it == "1" || it.equals("true", ignoreCase = true) }

	fun getLightSettings(): Array<Any?>? = jsonArray("gcm.n.light_settings")

	fun getVibrateTimings(): Array<Any?>? = jsonArray("gcm.n.vibrate_timings")

	fun getEventTime(): Long? = data["gcm.n.event_time"]?.toLongOrNull()

	private fun jsonArray(key: String): Array<Any?>? {
		val array = JSONArray(data[key] ?: return null)
		return Array(array.length()) { array.get(it) }
	}
}
