// Stand-in for Mapbox's MovementInfo (com.mapbox.common).
package com.mapbox.common

class MovementInfo
