// Stand-in for the Mapbox Maps plugin's map query reply bodies (com.mapbox.maps.mapbox_maps): each hands
// the callback its input tagged with its own name ("MapInterfaceController.e"); the real ones convert it.
package com.mapbox.maps.mapbox_maps

import com.mapbox.bindgen.Expected
import com.mapbox.maps.interactions.FeatureState

/**
 * The cast to T is unchecked and erased, so a callback that expects another type still receives
 * the Pair and fails only where it uses the value as that type.
 */
@Suppress("UNCHECKED_CAST")
object MapInterfaceController {
	private fun <T> reply(callback: (T) -> Unit, name: String, input: Any?) =
		callback(("MapInterfaceController.$name" to input) as T)

	@JvmStatic fun <T> g(callback: (T) -> Unit, state: FeatureState) = reply(callback, "g", state)
	@JvmStatic fun <T> o(features: List<*>, callback: (T) -> Unit) = reply(callback, "o", features)
	@JvmStatic fun <T> b(callback: (T) -> Unit, result: Expected<*, *>) = reply(callback, "b", result)
	@JvmStatic fun <T> c(callback: (T) -> Unit, result: Expected<*, *>) = reply(callback, "c", result)
	@JvmStatic fun <T> e(callback: (T) -> Unit, result: Expected<*, *>) = reply(callback, "e", result)
	@JvmStatic fun <T> h(callback: (T) -> Unit, result: Expected<*, *>) = reply(callback, "h", result)
	@JvmStatic fun <T> j(callback: (T) -> Unit, result: Expected<*, *>) = reply(callback, "j", result)
	@JvmStatic fun <T> l(callback: (T) -> Unit, result: Expected<*, *>) = reply(callback, "l", result)
	@JvmStatic fun <T> m(callback: (T) -> Unit, result: Expected<*, *>) = reply(callback, "m", result)
	@JvmStatic fun <T> n(callback: (T) -> Unit, result: Expected<*, *>) = reply(callback, "n", result)
	@JvmStatic fun <T> p(callback: (T) -> Unit, result: Expected<*, *>) = reply(callback, "p", result)
}
