// Stand-in for Mapbox's FeatureState (com.mapbox.maps.interactions): the state of a map feature.
package com.mapbox.maps.interactions

class FeatureState private constructor() {
	class Builder {
		fun build() = FeatureState()
	}
}

/** Handed a feature's state. */
interface FeatureStateCallback {
	fun onFeatureState(state: FeatureState)
}

/** Handed the features a featureset query found. */
interface QueryRenderedFeaturesetFeaturesCallback {
	fun onQueryRenderedFeatures(features: List<*>)
}
