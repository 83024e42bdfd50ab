// Stand-in for mapbox_maps' pigeon LogoSettings (com.mapbox.maps.mapbox_maps.pigeons): the
// settings Dart sends for the logo plugin.
package com.mapbox.maps.mapbox_maps.pigeons

class LogoSettings
