// Stand-in for Mapbox's MapboxRenderThread (com.mapbox.maps.renderer): `g` hands a render event
// to the thread.
package com.mapbox.maps.renderer

class MapboxRenderThread {
	/** The events handed to this thread, in order. */
	val events = mutableListOf<RenderEvent>()

	companion object {
		@JvmStatic
		fun g(thread: MapboxRenderThread, event: RenderEvent) {
			thread.events += event
		}
	}
}
