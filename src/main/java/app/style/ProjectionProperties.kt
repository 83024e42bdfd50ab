/*
 * Holds projection properties in a map keyed by property name, seeded at construction with a
 * "name" entry wrapping the given style name.
 */
package app.style

import com.mapbox.maps.MapboxStyleException
import com.mapbox.maps.MapboxStyleManager

import app.styleprops.PropertyValue

import app.stylenames.StyleName

class ProjectionProperties(val name: StyleName) {
    /**
     * Starts as null and can be reassigned later, since it is a public var.
     */
    var styleManager: MapboxStyleManager? = null
    val properties = HashMap<String, PropertyValue>()

    init {
        val nameProperty = PropertyValue("name", name)
        // The map key is the same "name" string given to the PropertyValue.
        properties.put("name", nameProperty)

        styleManager?.setStyleProjectionProperty("name", nameProperty.value)?.error?.let {
            throw MapboxStyleException("Set projection property failed: $it")
        }
    }
}
