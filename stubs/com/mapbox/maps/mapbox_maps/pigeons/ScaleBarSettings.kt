// Stand-in for mapbox_maps' pigeon ScaleBarSettings (com.mapbox.maps.mapbox_maps.pigeons): the
// settings Dart sends for the scalebar plugin.
package com.mapbox.maps.mapbox_maps.pigeons

class ScaleBarSettings
