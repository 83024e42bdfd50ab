// Stand-in for Mapbox's CameraOptions (com.mapbox.maps): the camera fields to change; null leaves one as is.
package com.mapbox.maps

class CameraOptions private constructor(val bearing: Double?) {
	class Builder {
		private var bearing: Double? = null

		fun bearing(bearing: Double?): Builder = apply { this.bearing = bearing }

		fun build() = CameraOptions(bearing)
	}
}
