// Stand-in for mapbox_maps' pigeon GesturesSettings (com.mapbox.maps.mapbox_maps.pigeons): the
// settings Dart sends for the gestures plugin.
package com.mapbox.maps.mapbox_maps.pigeons

class GesturesSettings
