// Stand-in for Mapbox's LifecycleUtils (com.mapbox.common): `c` hands a state to a callback.
package com.mapbox.common

class LifecycleUtils {
	companion object {
		@JvmStatic
		fun c(callback: (LifecycleState) -> Unit, state: LifecycleState) = callback(state)
	}
}
