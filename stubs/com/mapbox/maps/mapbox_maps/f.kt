// Stand-in for a Mapbox Flutter plugin helper (com.mapbox.maps.mapbox_maps, minified `f`): applies a
// flat light from Dart to the style's light DSL.
package com.mapbox.maps.mapbox_maps

import com.mapbox.maps.mapbox_maps.pigeons.FlatLight
import lighting.FlatLightDsl

fun f(light: FlatLight, dsl: FlatLightDsl) {
	light.intensity?.let { dsl.intensity = it }
}
