// Stand-in for the Mapbox Maps plugin's style-load reply bodies (com.mapbox.maps.mapbox_maps): each hands
// the callback its input tagged with its own name ("StyleController.f"); the real ones convert it.
package com.mapbox.maps.mapbox_maps

import com.mapbox.maps.MapLoadingError
import com.mapbox.maps.StyleManager

@Suppress("UNCHECKED_CAST")
object StyleController {
	private fun <T> reply(callback: (T) -> Unit, name: String, input: Any?) =
		callback(("StyleController.$name" to input) as T)

	@JvmStatic fun <T> f(callback: (T) -> Unit, style: StyleManager) = reply(callback, "f", style)
	@JvmStatic fun <T> g(callback: (T) -> Unit, style: StyleManager) = reply(callback, "g", style)
	@JvmStatic fun <T> c(callback: (T) -> Unit, style: StyleManager, error: MapLoadingError) =
		reply(callback, "c", style to error)
	@JvmStatic fun <T> e(callback: (T) -> Unit, style: StyleManager, error: MapLoadingError) =
		reply(callback, "e", style to error)
}
