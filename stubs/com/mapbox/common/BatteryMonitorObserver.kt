// Stand-in for Mapbox's BatteryMonitorObserver (com.mapbox.common): told each battery reading.
package com.mapbox.common

import com.mapbox.bindgen.Expected

fun interface BatteryMonitorObserver {
	fun onUpdate(result: Expected<Unit, Long>)
}
