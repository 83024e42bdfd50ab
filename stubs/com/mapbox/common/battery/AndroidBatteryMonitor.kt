// Stand-in for Mapbox's AndroidBatteryMonitor (com.mapbox.common.battery): `a` hands a reading to
// an observer.
package com.mapbox.common.battery

import com.mapbox.bindgen.Expected
import com.mapbox.common.BatteryMonitorObserver

class AndroidBatteryMonitor {
	companion object {
		@JvmStatic
		fun a(observer: BatteryMonitorObserver, result: Expected<Unit, Long>) = observer.onUpdate(result)
	}
}
