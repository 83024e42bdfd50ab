// Stand-in for a Mapbox Maps plugin transform body (com.mapbox.maps.mapbox_maps.e): hands the callback
// the value tagged "e" (the real one converts it) and returns that.
package com.mapbox.maps.mapbox_maps

@Suppress("UNCHECKED_CAST")
fun <T> e(value: Any?, callback: (T) -> Unit): Any? = ("e" to value).also { callback(it as T) }
