// Stand-in for Mapbox's LifecycleState (com.mapbox.common).
package com.mapbox.common

class LifecycleState
