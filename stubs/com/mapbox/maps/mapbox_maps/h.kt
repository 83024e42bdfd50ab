// Stand-in for a Mapbox Flutter plugin helper (com.mapbox.maps.mapbox_maps, minified `h`): applies an
// ambient light from Dart to the style's light DSL.
package com.mapbox.maps.mapbox_maps

import com.mapbox.maps.mapbox_maps.pigeons.AmbientLight
import lighting.AmbientLightDsl

fun h(light: AmbientLight, dsl: AmbientLightDsl) {
	light.intensity?.let { dsl.intensity = it }
}
