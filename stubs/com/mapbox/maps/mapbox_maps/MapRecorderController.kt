// Stand-in for the Mapbox Flutter plugin's map recorder controller
// (com.mapbox.maps.mapbox_maps.MapRecorderController): hands a recording's result to a callback.
package com.mapbox.maps.mapbox_maps

class MapRecorderController(val callback: (Any?) -> Any?) {
	/** Passes [result] to the callback. */
	fun onResult(result: Any?) = callback(result)

	companion object {
		/** A controller that reports to [callback]. */
		@JvmStatic
		fun a(callback: (Any?) -> Any?) = MapRecorderController(callback)
	}
}
