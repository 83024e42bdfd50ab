// Stand-in for the Mapbox Flutter plugin's pigeon message (com.mapbox.maps.mapbox_maps.pigeons.AmbientLight):
// an ambient light as Dart sends it; null leaves a property unset.
package com.mapbox.maps.mapbox_maps.pigeons

class AmbientLight(val id: String, val intensity: Double? = null)
