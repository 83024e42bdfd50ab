// Stand-in for Mapbox's MapboxStyleManager (com.mapbox.maps): keeps the style's projection properties.
package com.mapbox.maps

import com.mapbox.bindgen.Expected

class MapboxStyleManager {
	/** Projection properties set so far, by name. */
	val projectionProperties = HashMap<String, Any>()

	/** Stores [value] under [name]; the result carries no error. */
	fun setStyleProjectionProperty(name: String, value: Any): Expected<String, Unit> {
		projectionProperties[name] = value
		return Expected(null, Unit)
	}
}
