// Stand-in for the Mapbox Flutter plugin's pigeon message (com.mapbox.maps.mapbox_maps.pigeons.FlatLight):
// a flat light as Dart sends it; null leaves a property unset.
package com.mapbox.maps.mapbox_maps.pigeons

class FlatLight(val id: String, val intensity: Double? = null)
