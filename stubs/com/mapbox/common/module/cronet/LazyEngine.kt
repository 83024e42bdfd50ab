// Stand-in for Mapbox's LazyEngine (com.mapbox.common.module.cronet) task success body: hands the callback
// the task result tagged "LazyEngine.a".
package com.mapbox.common.module.cronet

class LazyEngine {
	companion object {
		@Suppress("UNCHECKED_CAST")
		@JvmStatic fun <T> a(result: Any?, callback: (T) -> Unit) = callback(("LazyEngine.a" to result) as T)
	}
}
