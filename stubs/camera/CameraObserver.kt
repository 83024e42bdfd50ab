// Stand-in for a Mapbox camera-change listener (camera.CameraObserver).
package camera

import com.mapbox.maps.CameraOptions

fun interface CameraObserver {
	fun onCameraChanged(camera: CameraOptions)
}
