// Stand-in for Mapbox's MovementModeObserver (com.mapbox.common): told each movement update.
package com.mapbox.common

fun interface MovementModeObserver {
	fun onUpdate(info: MovementInfo)
}
