// Stand-in for Mapbox's RenderEvent (com.mapbox.maps.renderer).
package com.mapbox.maps.renderer

class RenderEvent
