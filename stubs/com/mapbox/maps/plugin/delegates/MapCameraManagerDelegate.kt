// Stand-in for Mapbox's camera manager delegate (com.mapbox.maps.plugin.delegates).
package com.mapbox.maps.plugin.delegates

import com.mapbox.maps.CameraOptions

/** The map camera; [setCamera] applies the given fields at once. */
class MapCameraManagerDelegate {
	var bearing = 0.0
		private set

	fun setCamera(options: CameraOptions) {
		options.bearing?.let { bearing = it }
	}
}
