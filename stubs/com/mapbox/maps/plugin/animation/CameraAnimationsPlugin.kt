// Stand-in for Mapbox's camera animations plugin (com.mapbox.maps.plugin.animation): eases the
// camera to new options.
package com.mapbox.maps.plugin.animation

import com.mapbox.maps.CameraOptions

class CameraAnimationsPlugin {
	/** Every ease so far: its camera options and animation, in order. */
	val eases = ArrayList<Pair<CameraOptions, MapAnimationOptions>>()

	/** Eases the camera to [options] as [animationOptions] says; [animatorListener] would hear when it ends. */
	fun easeTo(options: CameraOptions, animationOptions: MapAnimationOptions, animatorListener: Any?) {
		eases.add(options to animationOptions)
	}
}
