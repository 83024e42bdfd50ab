// Stand-in for a Mapbox Flutter plugin helper (com.mapbox.maps.mapbox_maps, minified `c`): puts a
// feature-state map from Dart into a FeatureState builder.
package com.mapbox.maps.mapbox_maps

import com.mapbox.maps.interactions.FeatureState

/** The FeatureState stand-in's builder takes no values yet, so nothing of [updates] is kept. */
fun c(updates: Map<*, *>, builder: FeatureState.Builder) {}
