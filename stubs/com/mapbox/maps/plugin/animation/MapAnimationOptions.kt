// Stand-in for Mapbox's MapAnimationOptions (com.mapbox.maps.plugin.animation): who runs a camera
// animation, and how.
package com.mapbox.maps.plugin.animation

class MapAnimationOptions(val owner: String?, val duration: Long?, val startDelay: Long?, val interpolator: Any?)
