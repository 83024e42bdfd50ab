// Stand-in for Mapbox's GoogleDeviceLocationProvider (com.mapbox.common.location) location-task success
// bodies: each hands the callback the task result tagged with its own name ("GoogleDeviceLocationProvider.d").
package com.mapbox.common.location

@Suppress("UNCHECKED_CAST")
class GoogleDeviceLocationProvider {
	companion object {
		private fun <T> reply(callback: (T) -> Unit, name: String, result: Any?) =
			callback(("GoogleDeviceLocationProvider.$name" to result) as T)

		@JvmStatic fun <T> c(result: Any?, callback: (T) -> Unit) = reply(callback, "c", result)
		@JvmStatic fun <T> d(result: Any?, callback: (T) -> Unit) = reply(callback, "d", result)
		@JvmStatic fun <T> i(result: Any?, callback: (T) -> Unit) = reply(callback, "i", result)
		@JvmStatic fun <T> j(result: Any?, callback: (T) -> Unit) = reply(callback, "j", result)
	}
}
