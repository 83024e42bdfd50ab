// Stand-in for mapbox_maps' pigeon CompassSettings (com.mapbox.maps.mapbox_maps.pigeons): the
// settings Dart sends for the compass plugin.
package com.mapbox.maps.mapbox_maps.pigeons

class CompassSettings
