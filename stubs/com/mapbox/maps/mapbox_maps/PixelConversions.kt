// Stand-in for the Mapbox Maps plugin's pixel conversions (com.mapbox.maps.mapbox_maps): logical pixels
// (dp) to device pixels and back, by the screen density of [context].
package com.mapbox.maps.mapbox_maps

import android.content.Context

fun Double.toDevicePixels(context: Context): Float = (this * context.resources.displayMetrics.density).toFloat()

fun Float.toLogicalPixels(context: Context): Double = (this / context.resources.displayMetrics.density).toDouble()
