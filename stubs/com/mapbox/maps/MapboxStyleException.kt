// Stand-in for Mapbox's MapboxStyleException (com.mapbox.maps): thrown when a style call fails.
package com.mapbox.maps

class MapboxStyleException(message: String) : RuntimeException(message)
