// Stand-in for Mapbox's LifecycleMonitorAndroid (com.mapbox.common): `b` tells one registered
// observer (an entry's key) the new state.
package com.mapbox.common

class LifecycleMonitorAndroid {
	companion object {
		@Suppress("UNCHECKED_CAST")
		@JvmStatic
		fun b(entry: Map.Entry<*, *>, state: LifecycleState) {
			(entry.key as (LifecycleState) -> Unit)(state)
		}
	}
}
