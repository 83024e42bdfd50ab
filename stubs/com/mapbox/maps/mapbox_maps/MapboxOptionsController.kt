// Stand-in for the Mapbox Maps plugin's options reply body (com.mapbox.maps.mapbox_maps): hands the
// callback its result tagged "MapboxOptionsController.a"; the real one converts it.
package com.mapbox.maps.mapbox_maps

import com.mapbox.bindgen.Expected

object MapboxOptionsController {
	@Suppress("UNCHECKED_CAST")
	@JvmStatic fun <T> a(callback: (T) -> Unit, result: Expected<*, *>) =
		callback(("MapboxOptionsController.a" to result) as T)
}
