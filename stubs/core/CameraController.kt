// Stand-in for Mapbox's camera controller (core): reads the camera state through its camera manager.
package core

class CameraController(val mapCameraManagerDelegate: CameraManager) {
	/** The map's camera manager, holding the current camera state. */
	class CameraManager(var cameraState: Any)
}
