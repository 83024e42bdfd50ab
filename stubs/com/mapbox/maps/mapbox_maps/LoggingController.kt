// Stand-in for mapbox_maps' LoggingController (com.mapbox.maps.mapbox_maps): `b` passes a log
// message on.
package com.mapbox.maps.mapbox_maps

import com.mapbox.common.LoggingLevel

class LoggingController {
	companion object {
		/** The messages passed on, in order. */
		@JvmStatic
		val messages = mutableListOf<Pair<LoggingLevel, String>>()

		@JvmStatic
		fun b(level: LoggingLevel, message: String) {
			messages += level to message
		}
	}
}
