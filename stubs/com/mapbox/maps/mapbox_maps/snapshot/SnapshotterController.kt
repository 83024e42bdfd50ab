// Stand-in for the Mapbox Maps plugin's snapshot reply bodies (com.mapbox.maps.mapbox_maps.snapshot): each
// hands the callback its input tagged with its own name ("SnapshotterController.a"); the real ones convert it.
package com.mapbox.maps.mapbox_maps.snapshot

import android.graphics.Bitmap
import com.mapbox.bindgen.Expected

@Suppress("UNCHECKED_CAST")
object SnapshotterController {
	@JvmStatic fun <T> a(callback: (T) -> Unit, bitmap: Bitmap?, message: String?) =
		callback(("SnapshotterController.a" to (bitmap to message)) as T)

	@JvmStatic fun <T> b(callback: (T) -> Unit, result: Expected<*, *>) =
		callback(("SnapshotterController.b" to result) as T)
}
