// Stand-in for Mapbox's style property value (property): a property's id and its value as a Value.
package property

import com.mapbox.bindgen.Value

class PropertyValue(val id: String, value: String) {
	/** The property's value, wrapped. */
	val value: Value = Value(value)
}
