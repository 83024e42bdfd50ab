// Stand-in for Mapbox's compass view (com.mapbox.maps.plugin.compass) and the parts of its plugin a
// compass click uses: the settings, the camera animations, the camera and the click listeners.
package com.mapbox.maps.plugin.compass

import com.mapbox.maps.plugin.delegates.MapCameraManagerDelegate

/** A compass view; [presenter] is null until the compass plugin is bound. */
class CompassView(@JvmField var presenter: CompassViewPlugin?)

/** The compass plugin; [animationsPlugin] is null without that plugin, [mapCameraManager] until bound. */
class CompassViewPlugin(
	@JvmField val internalSettings: CompassSettings,
	@JvmField val animationsPlugin: Any?,
	@JvmField val mapCameraManager: MapCameraManagerDelegate?,
	@JvmField val compassClickListeners: List<OnCompassClickListener>,
)

/** [clickable]: whether a click turns the map back to north. */
class CompassSettings(@JvmField val clickable: Boolean)

/** Told of each compass click. */
fun interface OnCompassClickListener {
	fun onCompassClick()
}
