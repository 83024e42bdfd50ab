// Stand-in for Mapbox's GoogleActivityRecognition (com.mapbox.common.movement) task success body: hands
// the callback the task result tagged "GoogleActivityRecognition.b".
package com.mapbox.common.movement

class GoogleActivityRecognition {
	companion object {
		@Suppress("UNCHECKED_CAST")
		fun <T> b(result: Any?, callback: (T) -> Unit) = callback(("GoogleActivityRecognition.b" to result) as T)
	}
}
