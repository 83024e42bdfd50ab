// Stand-in for a Mapbox Maps plugin transform body (com.mapbox.maps.mapbox_maps.a): hands the callback
// the value tagged "a" (the real one converts it) and returns that.
package com.mapbox.maps.mapbox_maps

@Suppress("UNCHECKED_CAST")
fun <T> a(value: Any?, callback: (T) -> Unit): Any? = ("a" to value).also { callback(it as T) }
