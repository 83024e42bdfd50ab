// Stand-in for mapbox_maps' pigeon AttributionSettings (com.mapbox.maps.mapbox_maps.pigeons): the
// settings Dart sends for the attribution plugin.
package com.mapbox.maps.mapbox_maps.pigeons

class AttributionSettings
