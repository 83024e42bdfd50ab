// Stand-in for the Mapbox Flutter plugin's style-default viewport state
// (com.mapbox.maps.mapbox_maps.StyleDefaultViewportState): the camera a style sets by default.
package com.mapbox.maps.mapbox_maps

import camera.CameraObserver
import com.mapbox.maps.CameraOptions

class StyleDefaultViewportState {
	/** The style's default camera, once known. */
	var defaultCamera: CameraOptions? = null

	companion object {
		/** Keeps [camera] as [state]'s default camera. */
		@JvmStatic
		fun d(state: StyleDefaultViewportState, camera: CameraOptions) {
			state.defaultCamera = camera
		}

		/** Hands [camera] to [observer]. */
		@JvmStatic
		fun b(observer: CameraObserver, camera: CameraOptions) = observer.onCameraChanged(camera)
	}
}
