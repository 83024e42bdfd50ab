// Stand-in for Mapbox's compass view (obfuscated N3.b_2) and the parts of its presenter a compass click
// uses: the settings, the camera animations, the camera and the click listeners.
package N3

import com.mapbox.maps.CameraOptions

/** A compass view; [n] is its presenter, null until the compass plugin is bound. */
class b_2(@JvmField var n: CompassPresenter?)

/**
 * The compass plugin: [r] its settings, [p] the camera animations (H3.l_2) if that plugin is present,
 * [n] the camera, null until bound, and [s] the compass click listeners.
 */
class CompassPresenter(
	@JvmField val r: CompassSettings,
	@JvmField val p: Any?,
	@JvmField val n: MapCamera?,
	@JvmField val s: List<OnCompassClickListener>,
)

/** [u]: whether a click turns the map back to north. */
class CompassSettings(@JvmField val u: Boolean)

/** The map camera; [setCamera] applies the given fields at once. */
class MapCamera {
	var bearing = 0.0
		private set

	fun setCamera(options: CameraOptions) {
		options.bearing?.let { bearing = it }
	}
}

/** Told of each compass click. */
fun interface OnCompassClickListener {
	fun onCompassClick()
}
