// Stand-in for Mapbox's toValue extension (com.mapbox.common): wraps a String as a Value.
package com.mapbox.common

import com.mapbox.bindgen.Value

/** This string as a [Value]. */
fun String.toValue(): Value = Value(this)
