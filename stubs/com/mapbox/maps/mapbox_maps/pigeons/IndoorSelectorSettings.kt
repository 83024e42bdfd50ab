// Stand-in for mapbox_maps' pigeon IndoorSelectorSettings (com.mapbox.maps.mapbox_maps.pigeons): the
// settings Dart sends for the indoorselector plugin.
package com.mapbox.maps.mapbox_maps.pigeons

class IndoorSelectorSettings
