/*
 * Handles view clicks either by calling a stored function or by turning a compass's map back to
 * north. Each constructor sets the target, and onClick casts it according to kind. For the
 * compass, the camera change comes first, and then every registered compass listener is told.
 */
package app.syratix

import android.view.View
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.plugin.animation.CameraAnimationsPlugin
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.compass.CompassView

/**
 * Reusable View click handler. [kind] selects the action:
 *
 * - `0` and `1` invoke the wrapped function.
 * - `2` turns the compass's map back to a bearing of 0.
 */
class ClickHandler : View.OnClickListener {

	val kind: Int
	val target: Any

	constructor(compassView: CompassView) {
		kind = 2
		target = compassView
	}

	constructor(function: () -> Unit, kind: Int) {
		this.kind = kind
		target = function
	}

	override fun onClick(v: View) {
		when (kind) {
			0 -> (target as Function0<*>).invoke()
			1 -> (target as Function0<*>).invoke()
			else -> {
				// Without a presenter the click does nothing.
				val presenter = (target as CompassView).presenter ?: return
				// A non-clickable compass skips both the camera reset and the listeners.
				if (presenter.internalSettings.clickable) {
					val animations = presenter.animationsPlugin
					// With an animations plugin the bearing eases to 0 over 300 ms; otherwise it
					// is set at once.
					if (animations != null) {
						val options = CameraOptions.Builder().bearing(0.0).build()
						(animations as CameraAnimationsPlugin).easeTo(options, MapAnimationOptions("Maps-Compass", 300L, null, null), null)
					} else {
						val cameraManager = presenter.mapCameraManager
							?: throw UninitializedPropertyAccessException(
								"lateinit property mapCameraManager has not been initialized"
							)
						val options = CameraOptions.Builder().bearing(0.0).build()
						cameraManager.setCamera(options)
					}
					val iterator = presenter.compassClickListeners.iterator()
					while (iterator.hasNext()) {
						iterator.next().onCompassClick()
					}
				}
			}
		}
	}
}
