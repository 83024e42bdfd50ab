// Stand-in for Mapbox's map query and operation callbacks (com.mapbox.maps): each is handed the
// outcome of one asynchronous map call. Star-projected, so one class can implement them all.
package com.mapbox.maps

import android.graphics.Bitmap
import com.mapbox.bindgen.Expected

interface AsyncOperationResultCallback {
	fun run(result: Expected<*, *>)
}

interface QueryFeatureExtensionCallback {
	fun run(result: Expected<*, *>)
}

interface QueryRenderedFeaturesCallback {
	fun run(result: Expected<*, *>)
}

interface FeatureStateOperationCallback {
	fun run(result: Expected<*, *>)
}

interface QueryFeatureStateCallback {
	fun run(result: Expected<*, *>)
}

interface QuerySourceFeaturesCallback {
	fun run(result: Expected<*, *>)
}

/** Handed a snapshot, or a message saying why there is none. */
interface SnapshotResultCallback {
	fun onSnapshotResult(bitmap: Bitmap?, message: String?)
}
