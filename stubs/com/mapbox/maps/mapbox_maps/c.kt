// Stand-in for a Mapbox Flutter plugin helper (com.mapbox.maps.mapbox_maps, minified `c`): puts a
// feature-state map from Dart into a FeatureState builder.
package com.mapbox.maps.mapbox_maps

import com.mapbox.maps.interactions.FeatureState

fun c(updates: Map<*, *>, builder: FeatureState.Builder) {
	for ((name, value) in updates) builder.set(name.toString(), value)
}
