// Stand-in for Mapbox's FeatureState (com.mapbox.maps.interactions): the state of a map feature.
package com.mapbox.maps.interactions

class FeatureState private constructor(val values: Map<String, Any?>) {
	class Builder {
		private val values = LinkedHashMap<String, Any?>()

		fun set(name: String, value: Any?) = apply { values[name] = value }

		fun build() = FeatureState(values.toMap())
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
