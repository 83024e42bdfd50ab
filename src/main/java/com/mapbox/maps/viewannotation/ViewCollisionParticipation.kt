package com.mapbox.maps.viewannotation

import android.view.View
import com.mapbox.maps.MapboxExperimental
import com.mapbox.maps.R

/**
 * Opts a [View] annotation's collision element into (true) or out of (false) map collision.
 * Reads as false when it was never set.
 */
@MapboxExperimental
var View.mbxViewAnnotationCollisionBox: Boolean
  get() = getTag(R.id.collisionBox) as? Boolean ?: false
  set(value) {
    // The value lives in a view tag under R.id.collisionBox; the getter's safe cast reads any
    // non-Boolean tag as false.
    setTag(R.id.collisionBox, value)
  }
