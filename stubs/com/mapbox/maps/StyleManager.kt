// Stand-in for Mapbox's StyleManager (com.mapbox.maps): the style a load callback reports on.
package com.mapbox.maps

class StyleManager

/** Told that [styleManager]'s style has loaded. */
interface StyleManagerCallback {
	fun run(styleManager: StyleManager)
}

/** Told that [styleManager]'s style failed to load. */
interface StyleManagerErrorCallback {
	fun run(styleManager: StyleManager, error: MapLoadingError)
}
