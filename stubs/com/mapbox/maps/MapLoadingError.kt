// Stand-in for Mapbox's MapLoadingError (com.mapbox.maps): why a style or map failed to load.
package com.mapbox.maps

class MapLoadingError(val message: String)
