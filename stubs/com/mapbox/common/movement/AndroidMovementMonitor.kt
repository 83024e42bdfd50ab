// Stand-in for Mapbox's AndroidMovementMonitor (com.mapbox.common.movement): `a` hands an update to
// an observer.
package com.mapbox.common.movement

import com.mapbox.common.MovementInfo
import com.mapbox.common.MovementModeObserver

class AndroidMovementMonitor {
	companion object {
		@JvmStatic
		fun a(observer: MovementModeObserver, info: MovementInfo) = observer.onUpdate(info)
	}
}
