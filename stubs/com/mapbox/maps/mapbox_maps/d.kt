// Stand-in for a Mapbox Flutter plugin helper (com.mapbox.maps.mapbox_maps, minified `d`): applies a
// directional light from Dart to the style's light DSL.
package com.mapbox.maps.mapbox_maps

import com.mapbox.maps.mapbox_maps.pigeons.DirectionalLight
import lighting.DirectionalLightDsl

fun d(light: DirectionalLight, dsl: DirectionalLightDsl) {
	light.intensity?.let { dsl.intensity = it }
}
