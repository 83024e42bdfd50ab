// Stand-in for Mapbox's MapboxExperimental (com.mapbox.maps): marks an experimental API.
package com.mapbox.maps

annotation class MapboxExperimental
